/*
 * Form screen for adding a server entry. On the save button it checks the name first and then the
 * address, and shows a toast for the first one that is empty. When both are filled, it stores the
 * entry through AddressManager and closes the screen.
 */
package com.elsavo.gree;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvarel.fendenor.data.AddressManager;

public class AddressActivity extends Activity implements View.OnClickListener {

	private EditText nameText, addressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.add_address);
		super.findViewById(R.id.save_address).setOnClickListener(this);
		nameText = (EditText) super.findViewById(R.id.name_text);
		addressText = (EditText) super.findViewById(R.id.address_text);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save_address) {
			if (nameText == null || TextUtils.isEmpty(nameText.getText().toString())) {
				showText("服务器名称不能为空");
			} else {
				String name = nameText.getText().toString();
				if (addressText == null || TextUtils.isEmpty(addressText.getText().toString())) {
					showText("服务器地址不能为空");
				} else {
					String address = addressText.getText().toString();
					AddressManager am = new AddressManager(this);
					// The single address field is stored as both the app address and the pay
					// address.
					am.saveAddress(name, address, address);
					finish();
				}
			}
		}
	}

	public void showText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

}
