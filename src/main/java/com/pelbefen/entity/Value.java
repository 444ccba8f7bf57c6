/*
 * Pairs a SOAP Value string with its Description. Equality and hashing cover both fields, and a
 * comparator orders by value with null entries first.
 */
package com.pelbefen.entity;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapField;

import java.util.Comparator;

import unnamed.DateFormats;

public class Value {

    @SoapField("Value")
    @SoapDeserialize
    public String value;

    @SoapField("Description")
    @SoapDeserialize
    public String description;

    public Value() {
    	value = null;
    	description = null;
	}
    
    public Value(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public static class ValueComparator implements Comparator<Value> {

        /**
         * Treats a null Value and a null value field alike and puts them first: null against "a"
         * gives -1, two such entries give 0, and otherwise plain String order applies.
         */
        public int compare(Value value1, Value value2) {
            if((value1 == null || value1.value == null) && (value2 == null || value2.value == null))
                return 0;
            else if(value1 == null || value1.value == null)
                return -1;
            else if(value2 == null || value2.value == null)
                return 1;

            return value1.value.compareTo(value2.value);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Value) {
            Value other = (Value) o;
            // Both the value pair and the description pair must pass DateFormats.areEqual; any
            // argument that is not a Value, null included, gives false.
            if (DateFormats.areEqual(value, other.value) && DateFormats.areEqual(description, other.description)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, so a Value with both fields null hashes to 0.
        int result = value == null ? 0 : value.hashCode();
        result = 31 * result + (description == null ? 0 : description.hashCode());
        return result;
    }
}
