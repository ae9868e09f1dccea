/*
 * Stores the user signed in with one access token, scoped by that token and keyed by the user's
 * email; deleteUser returns whatever the base helper's deleteAll returns.
 */
package com.dravolio.client.model;

import android.content.Context;

import com.dravolio.client.bean.User;

import java.util.Collections;

/**
 * The cached user of one access token.
 */
public class UserDataHelper extends BaseDataHelper {

    public UserDataHelper(Context context, String token) {
        super(context, "user", token);
    }

    public void bulkInsert(User user) {
        bulkInsert(Collections.singletonList(user), Collections.singletonList(user.getEmail()));
    }

    public int deleteUser() {
        return deleteAll();
    }
}
