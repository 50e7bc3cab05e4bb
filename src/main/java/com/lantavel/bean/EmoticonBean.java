package com.lantavel.bean;

/**
 * One emoticon: the picture shown on the keyboard and the text it puts into the edit box.
 */
public class EmoticonBean {
    private String iconUri;
    private String content;

    /**
     * ImageLoader shows iconUri. content is inserted into the edit box as it is.
     */
    public EmoticonBean(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
