package androidx.lifecycle.l0;

public final class a {
    public static final int view_tree_lifecycle_owner = 2131296814;
}
