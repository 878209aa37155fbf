/*
 * Serializable record of an id and a name, filled through setters; only the name has a getter, so
 * the id shows up only in toString.
 */
package com.dradaria.cgm_vtms.network.model;

import java.io.Serializable;

public class Student implements Serializable {

    private String studentId;

    private String studentName;

    public Student() {

    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    @Override
    public String toString() {
        // With only the id set, this prints Students{studentID='5', studentname='null'}.
        return "Students{" +
                "studentID='" + studentId + '\'' +
                ", studentname='" + studentName + '\'' +
                '}';
    }


}
