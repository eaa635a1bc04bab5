package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.activity.ActivityHomePage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HomePageTest extends AppTest {

	private List<String> tiles(ActivityHomePage home) {
		GridView grid = (GridView) home.findViewById(R.id.gv_homepage);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(text(home, 0) == null ? "" : ((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.tv_item_homepage_title)).getText().toString());
		}
		return names;
	}

	@Test
	public void newUserSeesTheDefaultTiles() {
		ActivityHomePage home = start(ActivityHomePage.class);
		GridView grid = (GridView) home.findViewById(R.id.gv_homepage);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.tv_item_homepage_title)).getText().toString());
		}
		assertEquals("[我的汽车, 驾驶数据, 我的好友, 行车记录, 违章查询, 导航服务, 费用管理, 免安装设备, 更多...]", names.toString());
	}
}
