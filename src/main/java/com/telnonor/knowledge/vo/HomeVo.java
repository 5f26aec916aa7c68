/*
 * Plain data holder for one home category: id, name, orderId and url, all kept as strings with one
 * getter and one setter each, and no checks or defaults.
 */
package com.telnonor.knowledge.vo;

/**
 * 首页分类
 */
public class HomeVo {
    private String id;
    private String name;
    private String orderId;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
