/*
 * Pairs a System and a User for SOAP reading; the no-argument constructor creates empty ones, and
 * the other stores what it gets, null included.
 */
package com.pelbefen.timesheet.entity;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapField;

public class Environment {

    @SoapDeserialize
    @SoapField("System")
    public System system;
    @SoapDeserialize
    @SoapField("User")
    public User user;

    public Environment() {
        system = new System();
        user = new User();
    }

    public Environment(System system, User user) {
        this.system = system;
        this.user = user;
    }
}
