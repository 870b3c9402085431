package com.nortaza.home.http.model;

import java.io.Serializable;

/**
 * The "tilvision" part of the login reply. The app keeps it with the reply but reads nothing from
 * it.
 */
public class Tilvision implements Serializable {

    private static final long serialVersionUID = 7310925561648293406L;
}
