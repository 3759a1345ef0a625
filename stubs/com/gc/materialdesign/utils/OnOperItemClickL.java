// Stand-in for the material design widgets library's OnOperItemClickL: told which item of a
// NormalListDialog was tapped.
package com.gc.materialdesign.utils;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
	void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
