/*
 * Pairs an id with its value, both public, mutable strings.
 */
package com.pelbefen.entity;

public class Title {

    public String id;
    public String value;

    public Title(String id, String value) {
        this.id = id;
        this.value = value;
    }
}
