package testhost;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host plumbing: Robolectric's getParent() answers only what setParent was given, so a
 * screen that a tab host starts through its LocalActivityManager would see no parent. This one
 * answers the Activity's own mParent, as Android does.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	
	@RealObject
	private Activity realActivity;
	
	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
