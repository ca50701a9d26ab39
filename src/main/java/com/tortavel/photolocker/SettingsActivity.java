package com.tortavel.photolocker;

/**
 * The album screen's settings: changing the password.
 */
public class SettingsActivity extends ChangePasswordActivity {
}
