import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Name prompt for a new record. It copies the text into the owner's playerName, and nameEntered is
 * the only sign that Ok was pressed.
 */
public class NameInputBox extends TextBox implements CommandListener{

	public Game owner;
	public Command okCommand=new Command("Ok",Command.SCREEN,1);
	public boolean nameEntered=false;

	public NameInputBox(Game o)
	{
		// A max size of 20 caps the name at 20 characters, and any text is accepted.
		super("Record! Input your name:",null,20,TextField.ANY);//initialize 20 char wide Textbox with no contents
		owner=o;
		addCommand(okCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c,Displayable s)
	{
		if(c==okCommand)
		{
			owner.playerName=getString();
			nameEntered=true;

		}
	}
}
