/*
 * Holds one contact's id, name, phone number and video path as a plain mutable record. The fields
 * are package-private, so classes in this package can read them directly as well as through the
 * getters and setters.
 */
package com.king.dualdial.screen;

public class ContactData {

    // package-private fields
    int _id;
    String _name;
    String _phone_number;
    String _videoPath;


    // Empty constructor
    public ContactData() {

    }

    // constructor
    public ContactData(int id, String name, String _phone_number,
                       String videoPath) {
        this._id = id;
        this._name = name;
        this._phone_number = _phone_number;
        this._videoPath = videoPath;
    }

    // constructor
    public ContactData(String name, String _phone_number, String videoPath) {
        this._name = name;
        this._phone_number = _phone_number;
        this._videoPath = videoPath;
    }

    // getting ID
    public int getID() {
        return this._id;
    }

    // setting id
    public void setID(int id) {
        this._id = id;
    }

    // getting name
    public String getName() {
        return this._name;
    }

    // setting name
    public void setName(String name) {
        this._name = name;
    }

    // getting phone number
    public String getPhoneNumber() {
        return this._phone_number;
    }

    // setting phone number
    public void setPhoneNumber(String phone_number) {
        this._phone_number = phone_number;
    }

    public String getVideoPath() {
        return this._videoPath;
    }

    // setting video path
    public void setVideoPath(String videoPath) {
        this._videoPath = videoPath;
    }

}
