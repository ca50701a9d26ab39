package com.tortavel.photolocker;

import android.os.Bundle;

import com.tortavel.photolocker.classes.Constant;

/**
 * Where a logged-out user lands: the plain sign-up screen.
 */
public class LoginActivity extends SignupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Constant.isSocial = false;
		Constant.isSocialTYPE = "";
		super.onCreate(savedInstanceState);
	}
}
