/*
 * Welcome page that only inflates the welcome_fragment2 layout.
 */
package com.lorbenex.shopping.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbenex.shopping.R;

public class WelcomeFragment2 extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to container itself.
		return inflater.inflate(R.layout.welcome_fragment2, container,
				false);
	}
	
}
