package com.softproduct.mylbw.api.impl.dto;

/**
 * A server category of the library response.
 */
public class CategoryDTO {
    private Long id;
    private String name;
    private int orderliness;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderliness() {
        return orderliness;
    }
}
