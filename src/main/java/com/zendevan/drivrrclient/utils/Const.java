package com.zendevan.drivrrclient.utils;

/**
 * Fragment tags and shared values.
 */
public class Const {
    public static final String FRAGMENT_SIGNIN = "FRAGMENT_SIGNIN";
    public static final String FRAGMENT_REGISTER = "FRAGMENT_REGISTER";

    public static class Params {
        /**
         * The language picked on the change-language screen, before it is saved.
         */
        public static String LANGUAGE_CODE = "en";
    }
}
