// Plain stand-in for the accounts behind the Facebook SDK (no Facebook service behind it): the
// signed-in user comes from system property facebook.user ("id:name") and that user's friends
// from facebook.friends ("id:name,id:name").
package com.facebook.internal;

import java.util.ArrayList;
import java.util.List;

public final class SignedInAccounts {
    private SignedInAccounts() {
    }

    /** The signed-in user as {id, name}, or null when facebook.user is unset or empty. */
    public static String[] user() {
        List<String[]> users = parse(System.getProperty("facebook.user"));
        return users.isEmpty() ? null : users.get(0);
    }

    /** The signed-in user's friends as {id, name} pairs; empty when facebook.friends is unset. */
    public static List<String[]> friends() {
        return parse(System.getProperty("facebook.friends"));
    }

    private static List<String[]> parse(String value) {
        List<String[]> accounts = new ArrayList<>();
        if (value == null) {
            return accounts;
        }
        for (String entry : value.split(",")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            int colon = entry.indexOf(':');
            if (colon <= 0) {
                throw new IllegalArgumentException("Expected id:name but got '" + entry + "'");
            }
            String id = entry.substring(0, colon).trim();
            accounts.add(new String[]{id, entry.substring(colon + 1).trim()});
        }
        return accounts;
    }
}
