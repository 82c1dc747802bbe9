package com.lorbenex.shopping.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.activity.DialogActivity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.HttpUtils_2;
import com.lorbenex.shopping.util.JSONParser;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DataFragment1Test extends ShopTestBase {

	@Test
	public void styleTextsShowInTheGrayColour() throws Exception {
		login(USER, PASSWORD);
		String home = EntityUtils.toString(HttpUtils_2.getHttpEntity(1, GlobalConsts.NETURL + "ue_select_map_a.do", null));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class).putExtra("goods",
				JSONParser.mainGoodsParser(new JSONObject(home).getJSONObject("obj")).get("zzqg"));
		DialogActivity a = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
		ViewGroup types = a.findViewById(R.id.ll_goods_type_id);
		ViewGroup colourRow = (ViewGroup) types.getChildAt(1);
		TextView red = (TextView) ((ViewGroup) colourRow.getChildAt(1)).getChildAt(0);
		assertEquals("红色", red.getText().toString());
		int gray = a.getResources().getColor(R.color.text_gray_color);
		assertEquals(gray, ((TextView) types.getChildAt(0)).getCurrentTextColor());
		assertEquals(gray, ((TextView) colourRow.getChildAt(0)).getCurrentTextColor());
		assertEquals(gray, red.getCurrentTextColor());
	}
}
