package com.valretec.rider;

/**
 * The booking menu for private rides; the main menu starts it with "IS_TAXI" false.
 */
public class PrivateMenuDrawerActivity extends TaxiMenuDrawerActivity {
}
