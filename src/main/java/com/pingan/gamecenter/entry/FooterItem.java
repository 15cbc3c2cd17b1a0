/*
 * Holds one entry of the login footer list: a title plus either a drawable resource id or a URL
 * and image URL, tagged with a LoginType. BaseLoginFragment builds these items from channel data,
 * and the login fragments read the title and URL back when an item is clicked.
 */
package com.pingan.gamecenter.entry;

public class FooterItem {
    public enum LoginType {
        NATIVE,
        MAIN,
        OTHER,
    }
    
    private String title;

    private String url;

    private int iconRes;
    
    private LoginType loginType;

    private String imageUrl;
    
    public FooterItem() {
    }
    
    /**
     * Items built from a drawable are always NATIVE; the no-argument constructor leaves loginType
     * null until setLoginType is called.
     */
    public FooterItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
        this.loginType = LoginType.NATIVE;
    }
    
    public FooterItem(String title, String url, String imageUrl, LoginType loginType) {
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.loginType = loginType;
    }

    public String getTitle() {
        return title;
    }
    
    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
