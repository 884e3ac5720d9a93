/*
 * Opens the rules screen from the menu and checks that each of the six rule strings is on screen.
 * It then taps Menu and checks three things: the panel's mode is MENU, MODE_ASK holds no pending
 * change, and Play is enabled again.
 */
package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private Device d;

	@Before
	public void setUp() throws Exception {
		d = Device.start();
	}

	@After
	public void tearDown() {
		d.stop();
	}

	@Test
	public void rulesThenMenuThroughTheGameThread() throws Exception {
		d.tap("Rules");
		assertEquals(MODE_TYPE.RULES, Main.p.MODE);
		for (int rule : new int[] { R.string.RULES_rules1, R.string.RULES_rules2, R.string.RULES_rules3, R.string.RULES_rules4,
				R.string.RULES_rules5, R.string.RULES_rules6 }) {
			// Each rule is looked up by its resolved text, since find also accepts a visible
			// string.
			assertNotNull(d.find(d.main.getString(rule)));
		}
		d.tap("Menu");
		assertEquals(MODE_TYPE.MENU, Main.p.MODE);
		assertEquals(MODE_TYPE.NONE, Main.p.MODE_ASK);
		assertTrue(d.find("Play").isEnabled());
	}
}
