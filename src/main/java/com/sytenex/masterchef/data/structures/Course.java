/*
 * Plain holder for a course's text and price, both kept as strings with getters and setters and no
 * validation.
 */
package com.sytenex.masterchef.data.structures;

/**
 * Course representation
 *
 */
public class Course {

    private String courseTexto;
    private String price;

    public String getCourseTexto() {
        return courseTexto;
    }

    public void setCourseTexto(String courseTexto) {
        this.courseTexto = courseTexto;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
