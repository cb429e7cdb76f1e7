/*
 * Holds the provider's department name, contact person, phone and address as public fields.
 */
package com.example.ZhongxingLib.entity;

/**
 * The service provider's contact.
 */
public class ServiceProviderInfo {
    public String Deptname;
    public String Contact;
    public String Tel;
    public String Addr;
}
