package androidx.lifecycle.m0;

public final class a {
    public static final int view_tree_view_model_store_owner = 2131296816;
}
