/*
 * Wraps a Security object as a selectable Menu entry. The no-argument constructor leaves security
 * null, and only the two-argument one sets isSelect.
 */
package com.solrolor.home.model.menu;

import com.evtenor.sdk.entity.security.Security;

public class SecurityChoose extends Menu {
    private static final long serialVersionUID = 811370299441624323L;
    public Security security;

    public SecurityChoose() {
    }

    public SecurityChoose(boolean isSelect, Security security) {
        super(isSelect);
        this.security = security;
    }

    public SecurityChoose(Security security) {
        this.security = security;
    }
}
