/*
 * Exposes the url and page id that identify a script page.
 */
package com.autonavi.business.ajx3;

public interface Ajx3PageInterface {

    String getAjx3Url();

    String getAjxPageId();
}
