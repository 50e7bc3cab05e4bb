/*
 * Describes one focus picture: an int ID plus picture name, title and link strings, exposed both
 * as public fields and through accessors.
 */
package com.app.junkao.entities;

public class FocusPicEntity {
    /**
     * An int rather than a string, so an unset ID reads as 0, not null.
     */
    public int FocusPicID;

    public String PicName;

    public String Title;

    public String MobileLink;

    public String getMobileLink() {
        return MobileLink;
    }

    public void setMobileLink(String MobileLink) {
        this.MobileLink = MobileLink;
    }

    public int getFocusPicID() {
        return FocusPicID;
    }

    public void setFocusPicID(int FocusPicID) {
        this.FocusPicID = FocusPicID;
    }

    public String getPicName() {
        return PicName;
    }

    public void setPicName(String PicName) {
        this.PicName = PicName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }


}
