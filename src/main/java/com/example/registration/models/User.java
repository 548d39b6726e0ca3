package com.example.registration.models;

import java.io.Serializable;

public class User implements Serializable {
    private String idNumber;
    private String name;
    private String phoneNumber;
    private String company;
    private String van;
    private String location;
    private String mobiGoNumber;

    public User() {
    }

    // 3-parameter constructor for basic user info
    public User(String idNumber, String name, String phoneNumber) {
        this.idNumber = idNumber;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    // 6-parameter constructor
    public User(String idNumber, String name, String phoneNumber, String company, String van, String location) {
        this.idNumber = idNumber;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.company = company;
        this.van = van;
        this.location = location;
    }

    // 7-parameter constructor including mobiGoNumber
    public User(String idNumber, String name, String phoneNumber, String company, String van, String location, String mobiGoNumber) {
        this.idNumber = idNumber;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.company = company;
        this.van = van;
        this.location = location;
        this.mobiGoNumber = mobiGoNumber;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getVan() {
        return van;
    }

    public void setVan(String van) {
        this.van = van;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMobiGoNumber() {
        return mobiGoNumber;
    }

    public void setMobiGoNumber(String mobiGoNumber) {
        this.mobiGoNumber = mobiGoNumber;
    }

    @Override
    public String toString() {
        return "User{" +
                "idNumber='" + idNumber + '\'' +
                ", name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", company='" + company + '\'' +
                ", van='" + van + '\'' +
                ", location='" + location + '\'' +
                ", mobiGoNumber='" + mobiGoNumber + '\'' +
                '}';
    }
}
