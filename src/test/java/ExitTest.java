/*
 * Checks that choosing Exit, item 6 of the menu, makes the emulator drop this MIDlet as its
 * current one.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Harness
{
	@Test
	public void exitDestroysTheMidlet() throws Exception
	{
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		menu.selectedItem = 6;
		command("Select");
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
