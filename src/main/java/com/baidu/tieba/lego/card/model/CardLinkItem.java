/*
 * Plain holder for a link's text, title, type and day/night URLs.
 */
package com.baidu.tieba.lego.card.model;

public class CardLinkItem {
    public String content;
    public String title;
    public int type;
    public String url;
    public String urlNight;
}
