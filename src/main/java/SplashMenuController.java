/*
 * Drives a timed logo splash and then manages a stack of menu screens for an alarm-clock
 * application. tick counts down a single timer and calls updateAnimation while phase is 0, or the
 * clock screen's tick once phase is above 0. updateAnimation interpolates the logo position or the
 * background color and calls advancePhase when a step ends. The last step loads the localized
 * strings and opens the main menu through openScreen. From then on, pushScreen and popScreens keep
 * three parallel arrays indexed by stackTop. commandAction decides what a command does from the
 * kind code stored for the top screen (0 main, 1 options, 2 help list, -3 help page, -4 about, -99
 * code prompt on the canvas).
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Runs the splash sequence and manages the stack of menu screens.
 */
public class SplashMenuController implements CommandListener
{
    // string ids
    private static final int TXT_ABOUT          = 30,
                             TXT_ABOUT_RED      = 36,
                             TXT_CODE_NOTE      = 45,
                             TXT_OK             = 123,
                             TXT_LANGUAGES      = 68,
                             TXT_MORE_APPS      = 69,
                             TXT_EXIT           = 77,
                             TXT_ALARM_CLOCK    = 87,
                             TXT_HELP           = 88,
                             TXT_VIDEO          = 113,
                             TXT_INVITE         = 135,
                             TXT_CODE_TITLE     = 136;
    
    /**
     * Steps run in increasing order through advancePhase. In ACTION_CUT steps the image is still
     * and a key press skips ahead, in ACTION_SLIDE steps imageX moves, and in ACTION_FADE steps
     * bgColor changes.
     */
    private final static byte   STEP_DELAY  = 0,
	                            STEP_ENTERS = 1,
                              STEP_TITLE  = 2,
                              STEP_LEAVES = 3,
	                            STEP_TITLE2 = 4,
                              STEP_FILL   = 5,
                              STEP_LOADING= 6,
                              STEP_MENU   = 7,
                              
                              ACTION_FADE = 0,
                              ACTION_CUT  = 1,
                              ACTION_SLIDE= 2;
    
    // 0 while the splash runs, above 0 once the screens are active
	public byte phase;
    
    // screens stack
	public Displayable[] screenStack = new Displayable[6];
	/**
	 * Kind code of the screen in the same slot of screenStack; commandAction and popScreens branch
	 * on the entry at stackTop.
	 */
	public short[] screenKinds      = new short[6];
	public byte[] screenStates = new byte[6];
	/**
	 * -1 means the stack is empty, and popScreens then rebuilds the main menu instead of popping.
	 */
	public byte stackTop = -1;
    
    public ImageLoader screen;
    
    private Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                          Font.STYLE_PLAIN,
                                          Font.SIZE_MEDIUM);
    
    // open popup dialog
	public PopupForm     dialog;
	// open time editor (canvas state 8)
	public TimeEditor    timeEditor;
	// true while a screen other than the canvas is current
	public boolean       suspended;
	public boolean       firstOpen = false;
    
	public Form         pendingAlert;
    public byte menuIndex;
    
    /**
     * For a slide, animFrom is the start x and animDelta the distance to travel; for a fade,
     * animFrom is the start color and animDelta the end color.
     */
    public int phaseLength, elapsed,
                animFrom, animDelta,
                imageX, imageY;
    public long startTime=0;
    public byte step,
         nextPhase,
         animMode;
    /**
     * Indexed by step-1, so for example step 2 (logo holds) lasts phaseDurations[1] = 6000 ms.
     */
    public short phaseDurations[] = {200, 6000, 200, 500, 300, 6000, 300};
    public long lastTime, deltaTime;
    /**
     * One countdown in milliseconds; the value 3600000 marks it as parked, and tick neither counts
     * it down nor fires it.
     */
    private long timers[] = new long[1];
    public Image logoImage;
    public int bgColor;
    public boolean needsReset,
                    hidden = false,
                    paused = false;
    
    private void setTimer(int i, int time) {
        timers[i] = time;
    }
    private void resetTimer(int i) {
        timers[i] = 3600000; // one hour
    }
    
    
    /** Creates the controller and starts the splash sequence. */
    public SplashMenuController(MIDlet mid){
		screen = new AlarmClockScreen();
		screen.initialize();
		// The first call moves step from 0 to STEP_ENTERS, so the splash starts with the logo
		// sliding in.
		advancePhase();
        resetSplashTimer();
    }

    public void forwardKey(int key, Canvas src) {
        screen.releaseKey(key, src);
    }
    
    /**
     * During the splash (phase 0), a key only ends a still step early; sliding and fading steps
     * ignore keys.
     */
    public void dispatchKey(int key, Canvas src){
        // during the splash a key only skips a still step
        if(phase==0) { if (animMode==ACTION_CUT) advancePhase();return; }
        
		// The left soft key acts as back and pops one screen; every other key goes to the clock
		// screen together with this controller.
		boolean back   = key == Main.softKeyLeft;
        
		if (back) {
            popScreens(1);
		}
        else screen.handleKey(key, src, this);
    }
    
    /**
     * Nothing is drawn while hidden. Once phase is above 0 the clock screen draws itself, and
     * during the splash only the background and logo are drawn.
     */
    public void paintSplash(Graphics g) {
        PaintState.current = null;
        
        if(!hidden) {
            g.setFont(labelFont);
            
            if(phase>0) {
                screen.setImagesLoaded(true);
                screen.drawClock(g);
            }
            else paintBackground(g);
        }
    }
    
    /** Paint backgound of logo or title */
    public void paintBackground(Graphics g) {
        g.setColor(bgColor);
        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
        
        if(logoImage!=null) g.drawImage(logoImage, imageX, imageY, Graphics.LEFT|Graphics.TOP);
    }
    
	/** Advances the splash sequence to its next step. */
    public void advancePhase() {
        // Stays true unless settings are actually loaded at the end of the splash, so that only a
        // failed load replaces the main menu with state 23.
        boolean settingsLoaded=true;
        // Reached only through the recursive call from the STEP_MENU case, which ends the splash.
        if(step>=STEP_MENU) {
            phase = nextPhase;
            // end
            if(step==STEP_MENU) {
                // park the splash timer
                if(needsReset) resetTimer(0);
                
                // -1 makes a later advancePhase start again at STEP_DELAY, whose case copies
                // nextPhase into phase.
                step = -1;
                // The strings are loaded after the settings, because the file name comes from the
                // language index stored in them.
                settingsLoaded = Main.persistSettings(false);
                
                try {
                    Strings.load(new DataInputStream(
                        getClass().getResourceAsStream("/" + Navigator.LANGUAGE_CODES[Main.instance.languageIndex] + ".loc") ) );
                    
                } catch(Exception e) { e.printStackTrace(); }
                
                Main.instance.display.initScreens();
                
                if(settingsLoaded) openScreen(0);
                else Main.instance.display.showState((byte) 23);
                
            }            
            return;
        }
        
        // Advance phase
        step++;
        
        // STEP_TITLE2 is passed over, so after the logo leaves the sequence goes straight to the
        // white fade.
        if(step==STEP_TITLE2) step++;
        
        // Every step is still (a key can skip it) unless its case below sets a slide or fade.
        animMode = ACTION_CUT;
        
        // dispatch
        switch(step) {
            case STEP_DELAY: // first phase
                phase = nextPhase;
                break;
                
            case STEP_ENTERS: // logo enter
                if(logoImage == null) logoImage = ImageLoader.loadImage("logo");
                animFrom = Main.screenWidth;
                // Slides from the right edge to the centre. For example, a 240-wide screen and a
                // 100-wide logo give target x 70 and animDelta 70 - 240 = -170.
                animDelta = ((Main.screenWidth - logoImage.getWidth())>>1) - animFrom;
                imageY = (Main.screenHeight  - logoImage.getHeight())>>1;
                imageX = animFrom;
                bgColor = 0x00FFFFFF;
                animMode = ACTION_SLIDE;
                break;
                
            case STEP_TITLE: // logo stays
                imageX = (Main.screenWidth - logoImage.getWidth())>>1;
                imageY = (Main.screenHeight - logoImage.getHeight())>>1;
                break;
                
            case STEP_LEAVES: // logo left
                animFrom = imageX;
                // Ends at x = -width, just off the left edge. For example, from x 70 with a
                // 100-wide logo, animDelta is -170, ending at -100.
                animDelta = -logoImage.getWidth() - animFrom;
                animMode = ACTION_SLIDE;
                break;
                
            case STEP_TITLE2: // logo hidden
                logoImage = null;
                break;
                
            case STEP_FILL: // fade from white
                // Fades from white to black, because animDelta is used as the target color.
                animFrom = 0x00FFFFFF;
                animDelta = 0;
                animMode = ACTION_FADE;
                break;
                
            case STEP_LOADING: // Title
                // If the title image cannot be loaded or measured, the recursive call moves on at
                // once to STEP_MENU and the end of the splash.
                try {
                    logoImage = ImageLoader.loadImage("title");
                    imageX = (Main.screenWidth - logoImage.getWidth())>>1;
                    imageY = (Main.screenHeight - logoImage.getHeight())>>1;
                    bgColor = 0x00000000;
                    
                } 
                catch(Exception e) { advancePhase(); }
                break;
                
            case STEP_MENU:
                logoImage = null;
                animFrom = 0x00FFFFFF;
                animDelta = 0;

                // The recursive call below sees step == STEP_MENU, sets phase to 1, opens the menu
                // and sets step to -1. As a result, the code after the switch finds step below
                // STEP_ENTERS and sets no new phaseLength.
                nextPhase = 1;
                animMode = ACTION_FADE;
                advancePhase();
                break;
                
        }
        
        // Zero makes updateAnimation take the next tick as the start of the new step.
        startTime = 0;
        
        if(step>=STEP_ENTERS) phaseLength = phaseDurations[step-1];
    }
    
	/** blend one 8-bit channel of two colors */
    public int blendChannel(int colorA, int colorB, int step, int shift){
        // The channel is interpolated linearly with step from 0 to 256. For example, a = 0xFF, b =
        // 0 and step 128 give 255 + (-32640 >> 8) = 255 - 128 = 127.
        int aRGB = colorA >> shift&0xff, bRGB = colorB >> shift&0xff;
        return  (aRGB + ((bRGB-aRGB) * step >> 8)) << shift;
    }
	public int blendColor(int colorA, int colorB, int step){
        // Only the three low bytes are blended, so the result always has alpha 0.
        return  blendChannel(colorA, colorB, step, 0) |
                blendChannel(colorA, colorB, step, 8) |
                blendChannel(colorA, colorB, step, 16);
    }

    public void updateAnimation(long t){
        // Backdating by 20 ms makes the first frame of a step already show progress.
        if (startTime == 0) startTime = t - 20;
        
        elapsed = (int) (t-startTime);
        if(elapsed>phaseLength) elapsed = phaseLength;

        // Progress is scaled to 0..256; when elapsed reaches phaseLength it is 256, and
        // blendChannel then returns exactly the target channel.
        if(animMode==ACTION_FADE) bgColor = blendColor(animFrom, animDelta, elapsed*256/phaseLength);
        else if(animMode==ACTION_SLIDE) imageX = animFrom + (elapsed*animDelta/phaseLength);
        
        // step finished
        if(elapsed==phaseLength)
            advancePhase();
    }

    /** Start the default timer, if still not started */
    public void resetSplashTimer() {
        // Re-arms the timer only when it is parked; a running countdown is left unchanged.
        if(timers[0]==3600000) {
            setTimer(0, 20);
            startTime = 0;
        }
    }

    /** @return time until the next timer fires, or 0 when none is armed */
    public long tick(boolean skip){
        // get time delta
        deltaTime = lastTime;
        
        lastTime = System.currentTimeMillis();
        // With skip, the timer is not advanced for the time since the previous tick.
        deltaTime = skip?0:(lastTime - deltaTime);

        // forward all timers
        for (int i = 0; i>=0; --i){
            // Only index 0 exists. A value above the parked mark is reduced by one hour instead of
            // being counted down.
            long time = timers[i];
            if (time<3600000)
                timers[i] -= deltaTime;
            else if (time>3600000)
                timers[i] -= 3600000;
        }
        
        // if default timer triggered animation
        if (timers[0] <= 0) {
            // A fired timer drives the clock screen once phase is above 0, and the splash
            // animation before that.
            if(phase>0) screen.tick();
            else updateAnimation(lastTime);
            
            // re-arm the default timer, at least 5 ms ahead
            if(timers[0]!=3600000)
            {
                // Adds 20 ms to the overshoot so lost time is made up, with a 5 ms floor. For
                // example, -7 gives 13, and -30 gives -10, which becomes 5.
                long t = timers[0] + 20;
                if(t<5) t=5;
                timers[0] = t;
            }
        }
        
        // reset triggered timers
        long nextTime = 3600000;
        // A timer still at or below zero here is parked. The smallest remaining countdown is
        // returned as the wait until the next tick, and a parked timer is reported as 0.
        for (int i = 0; i>=0; --i){
            if (timers[i] <= 0) resetTimer(i);
            else if (timers[i] < nextTime) nextTime = timers[i];
        }
        if(nextTime==3600000) nextTime=0;
        return nextTime;
    }
    
    public void updateTimers(){
        tick(false);
    }

    /**
     * Only the list's select command sets option, so any other non-back command leaves it at -1.
     */
    public void commandAction(Command c,Displayable d)
    {
        ((BaseScreen)d).lastEventTime = -1;
        ((BaseScreen)d).lastEventValue = Integer.MIN_VALUE;
        int option = -1;
        // The kind of the top screen decides the meaning of the command; d is assumed to be that
        // screen.
        short kind = screenKinds[stackTop];
        int type = c.getCommandType();
        
        if(c==OptionListScreen.selectCommand) option = ((OptionListScreen)d).getSelectedIndex();
        
        // Leaving options reloads the strings for a possibly changed language and rebuilds the
        // screens. It then empties the stack so that popScreens creates a fresh main menu, where
        // option 2 (options) is reselected.
        if(type==Command.BACK)
        {
            option = -1;
            if(kind==1) { // options
                try {
                    Main.persistSettings(true);
                    Strings.load(new DataInputStream(
                            getClass().getResourceAsStream("/" + Navigator.LANGUAGE_CODES[Main.instance.languageIndex] + ".loc") ) );
                    
                } catch(Exception e) { e.printStackTrace(); }
                
                Main.instance.display.initScreens();
                stackTop = -1;
                option = 2;
            }
            
            // Reselects About in the rebuilt main menu, counting each optional entry shown before
            // it. For example, with video and invite URLs set, the list is alarm, help, options,
            // video, invite, about, exit, so About is at 3 + 2 = 5.
            if(kind==-4) { // about
                stackTop = -1;
                option = 3;
                if(option>=3 && Main.instance.getAppProperty("txl-video-url")!=null) option++;
                if(option>=3 && Main.instance.getAppProperty("txl-magics-url")!=null) option++;
                if(option>=3 && Main.instance.getAppProperty("txl-invite-url")!=null) option++;
            }
            
			popScreens(1);
            if(option!=-1)
                ((OptionListScreen)screenStack[0]).setSelection(option, true);
            
			// back from a page to the root screen
			if(kind==-3 && stackTop==0) resetSplashTimer();
			return;
        }
        
        switch(kind)
        {
            default:
                // Commands other than select carry no index, so lists other than the help list and
                // the options list ignore them.
                if(option==-1) return;
                
                switch(kind)
                {
                    case 1: // options
                        // The options list is the screen's own options plus the lock-code entry
                        // and the language entry. For example, 4 screen options give optionsLen 6,
                        // the lock entry at index 4 and the language entry at index 5, which
                        // matches after option++.
                        int optionsLen = this.screen.getOptionCount() + 2;
                        option++;
                        if(option==optionsLen) {
                            // Steps to the next language and wraps to 0 after the last, then
                            // relabels only the selected row; the strings themselves are reloaded
                            // when the options screen is left.
                            Main.instance.languageIndex++;
                            
                            if(Main.instance.languageIndex>=Navigator.LANGUAGE_NAMES.length)
                                Main.instance.languageIndex = 0;
                            
                            OptionListScreen d1 = (OptionListScreen)d;
                            char tag = 32;
                            // A space separates label and language name, and screens 128 pixels
                            // wide or less use a newline instead.
                            if(Main.screenWidth<=128) tag = 10;
                            d1.setItem(d1.getSelectedIndex(), Strings.get(TXT_LANGUAGES) +
                                tag + Navigator.LANGUAGE_NAMES[Main.instance.languageIndex] , null);
                            break;
                        }
                        option--;
                        
                        if(option==optionsLen-2) {
                            toggleLockCode();
                            break;
                        }
                        
                        this.screen.handleOption(option, (OptionListScreen)d);
                        break;
                        
                    case 0: // main menu
                        
                        // Maps the visible row to a fixed case number by skipping the optional
                        // entries that are absent. For example, without a video URL but with
                        // magics and invite, row 5 (About) becomes 6.
                        if(option>=3 && Main.instance.getAppProperty("txl-video-url")==null) option++;
                        if(option>=4 && Main.instance.getAppProperty("txl-magics-url")==null) option++;
                        if(option>=5 && Main.instance.getAppProperty("txl-invite-url")==null) option++;
                        
                        switch(option)
                        {
                            case 0: // alarms
								((AlarmClockScreen)this.screen).alarmIndex = -1;
                                // Only the first opening passes true to setIdle, because firstOpen
                                // stays true afterwards.
                                this.screen.setIdle(!firstOpen);
                                firstOpen = true;
                                // Claims a stack slot for the canvas or state screen without
                                // storing a Displayable, so a later back pops past it.
                                stackTop++;
                                Main.instance.canvas.setScreenMode((byte)4);
                                Main.instance.display.show(Main.instance.canvas);
                                break;
                                
                            case 1: // pages
                                openDialog(2);
                                break;
                                
                            case 2: // options
                                openDialog(1);
                                break;
                                
                            case 3: // video
                                stackTop++;
                                Main.instance.display.showState((byte) 25);
                                break;
                                
                            case 4: // magics
                                stackTop++;
                                Main.instance.display.showState((byte) 26);
                                break;
                                
                            case 5: // invite
                                stackTop++;
                                Main.instance.display.showState((byte) 24);
                                break;
                                
                            case 6: // about
                                showAboutInfo();
                                break;
                            
                            case 7: // quit
                                Main.instance.releaseResources();
                                Main.instance.notifyDestroyed();
                                break;
                        }
                        
                        break;
                }
                break;
            // In the help list, the selected row is the page number.
            case 2:
                openPage(option);
                break;
                
            // The only non-back command on a page is Next.
            case -3:
                openPage(-1);
                break;				
        }
    }
    
    /** open point-list screen */
    public void openScreen(int key)
    {
        // Kinds other than 0, 1 and 2 leave pl null.
        OptionListScreen pl = null;
        switch(key)
        {
            case 0: // Main
                pl = new OptionListScreen("", 3);
                pl.append(Strings.get(TXT_ALARM_CLOCK), null); // alarm
                pl.append(Strings.get(TXT_HELP), null);  // pages
                pl.append(Strings.get(20), null); // options
                if(Main.instance.getAppProperty("txl-video-url")!=null)
                    pl.append(Strings.get(TXT_VIDEO), null); // video
                if(Main.instance.getAppProperty("txl-magics-url")!=null)
                    pl.append(Strings.get(TXT_MORE_APPS), null); // magics
                if(Main.instance.getAppProperty("txl-invite-url")!=null)
                    pl.append(Strings.get(TXT_INVITE), null); // invite friends
                pl.append(Strings.get(TXT_ABOUT), null); // about
                pl.append(Strings.get(TXT_EXIT), null); // exit
                break;
                
            case 1: // options
                pl = new OptionListScreen(Strings.get(20), 3, Styles.list);
                
                screen.fillOptions(pl);
                pl.append(menuLabel(6), null);
                char tag = 32;
                if(Main.screenWidth<=128) tag = 10;
                pl.append(Strings.get(TXT_LANGUAGES) + tag + Navigator.LANGUAGE_NAMES[Main.instance.languageIndex], null); // language
                break;
            
            case 2:
                pl = new OptionListScreen(Strings.get(TXT_HELP),
                    3, Styles.list);
                this.screen.fillHelpList(pl);
                break;
                
            default: 
                break;
        }
        
        // Every list except the main menu gets a Back command.
        if(key!=0) pl.addCommand(new Command(Strings.get(34), Command.BACK, 0));
        pl.setCommandListener(this);
        pushScreen(pl, key);
    }
    
    public void refreshMenu(int menuKind) {
        // Relabels the selected row of the top list, so that list must be an OptionListScreen with
        // the lock-code row selected.
        OptionListScreen d1 = (OptionListScreen)screenStack[stackTop];
        d1.setItem(d1.getSelectedIndex(), menuLabel(menuKind), null);
    }
    
    public String menuLabel(int menuType) {
        // Label of the lock-code row, chosen by whether a lock code is currently set; other menu
        // types have no label.
        if(menuType == 6)
            return screen.lockCodeSet != 0 ? Strings.get(108) : Strings.get(42);
        
        return null;
    }
    
    /**
     * Moves the selection of the top list to index by sending one UP or DOWN key per row.
     * Exceptions, for example when the top is not a list, are ignored.
     */
    public void adjustItems(int index)
    {
        try {
            OptionListScreen cur = (OptionListScreen) screenStack[stackTop];
            int selected = cur.getSelectedIndex();
            if (index < selected) {
                for (int i = index; i < selected; ++i)
                    cur.sendKey(Canvas.KEY_POUND, Canvas.UP);
            }
            if (selected < index) {
                for (int i = selected; i < index; ++i)
                    cur.sendKey(Canvas.KEY_POUND, Canvas.DOWN);
            }
        }
        catch (Exception ex) {}
    }
    
    public void openDialog(int type) {
        // Type 0 (a new code), or any type while a lock code is set, asks for the code first; otherwise
        // the screen opens directly.
        if(type==0 || screen.lockCodeSet!=0)
        {
            // The code prompt is drawn by the canvas in mode 5 and registered under kind -99.
            dialog = new PopupForm((short) type,
                    screen.lockCode, Strings.get(TXT_CODE_TITLE), Strings.get(TXT_OK), Strings.get(TXT_CODE_NOTE));
            
            Main.instance.canvas.setScreenMode((byte)5);
            pushScreen(Main.instance.canvas, -99);
        }
        else openScreen(type);
    }
    
    /**
     * Called when the code prompt finishes; the priority of the command carries the dialog type it
     * was opened with.
     */
    public void codeEntered(Command cmd)
    {
        if(cmd.getCommandType()==Command.OK)
        {
            int prop = cmd.getPriority();
            
            if(prop==0)
            {
                // Type 0 stores a new code, which counts as set only if its first digit is
                // non-zero. The alert pops the prompt's entry, and the options row is then
                // relabelled.
                screen.lockCodeSet = 0;
                if(screen.lockCode[0]!=0) screen.lockCodeSet = 1;
                
                showAlert(screen.lockCodeSet==0? Strings.get(92) : Strings.get(2), null, 1);
                refreshMenu(6);
            } else {
                // For other types, the prompt's entry is replaced by the screen it was guarding.
                screenStack[stackTop--] = null;
                openScreen(prop);
            }
        }
        else showAlert(Strings.get(107), AlertType.WARNING, 1);
    }
    
    public void toggleLockCode() {
        if(screen.lockCodeSet!=0)
        {
            screen.lockCodeSet = 0;
            // Clearing the code needs no prompt, and nothing is popped because no prompt was
            // pushed.
            showAlert(Strings.get(92), null, 0);
            
            refreshMenu(6);
        }
        else openDialog(0);
    }
    
    /**
     * Drops popScreen stack entries first, so the message returns to the screen that is then on
     * top.
     */
    public void showAlert(String msg, AlertType iconType, int popScreen)
    {
        while(popScreen-- > 0) screenStack[stackTop--] = null;
        
        Main.instance.display.showMessage(null, msg,
            (byte) -1, screenStack[stackTop],
                new Command(Strings.get(TXT_OK), Command.BACK, 1));
    }
    
    /** Shows the given page; -1 drops the current page and shows the next one. */
    public void openPage(int page) {
        Command next = new Command(Strings.get(9), Command.SCREEN, 0);
        // -1 advances to the next page and replaces the current page's entry instead of stacking a
        // second page.
        if(page==-1) {
            page = ++menuIndex;
            screenStack[stackTop--] = null;
        }
        menuIndex = (byte) page;
        Form form = new Form(null, Styles.page);
        form.fullPage = true;
        form.addCommand(new Command(Strings.get(34), Command.BACK, 0));
        // The last page gets no Next command.
        if(page < screen.getHelpPageCount() - 1) form.addCommand(next);
        form.setCommandListener(this);
        // Page numbers are shown starting at 1. For example, page 0 of 5 is titled with 1/5.
        form.setTitle(Strings.get(TXT_HELP) + " " + (page + 1) + "/" + screen.getHelpPageCount());
        // menuIndex keeps this page number so that popScreens can select its row when returning to
        // the help list.
        screen.fillHelpPage(page, form);
        pushScreen(form, -3);
    }
    
    /** show intro splash screen for about option */
    public void showAboutInfo() {
        Form about = new Form(Strings.get(TXT_ABOUT), Styles.about);
        
        // making about info
        Vector p = new Vector();
        // The first element is an image and the rest are strings; empty strings stay as entries of
        // their own.
        p.addElement(ImageLoader.loadImage("icon"));
        p.addElement(Main.instance.getAppProperty("MIDlet-Name") + " V. " + Main.instance.getAppProperty("MIDlet-Version"));
        p.addElement(Strings.get(110).replace('$', (char)0xa9));
        p.addElement(Strings.get(11));
        p.addElement("");
        p.addElement(Navigator.replacePlaceholder(Strings.get(126),
                '$', Main.instance.getAppProperty("MIDlet-Name")));
        p.addElement(Strings.get(8));
        p.addElement("");
        p.addElement(Strings.get(TXT_ABOUT_RED));
        p.addElement("");
        p.addElement(Strings.get(32));
        p.addElement(Strings.get(27));
        p.addElement("");
        p.addElement("");
        p.addElement("");
        p.addElement(Strings.get(6));
        p.addElement(Strings.get(85));
        p.addElement("");
        p.addElement(Strings.get(128));
        p.addElement(Strings.get(116));
        p.addElement("");
        p.addElement(Strings.get(39));
        p.addElement(Strings.get(94));
        p.addElement("");
        p.addElement(Strings.get(21));
        p.addElement(Strings.get(16));
        p.addElement(Strings.get(5));
        p.addElement("");
        p.addElement("");
        p.addElement("");
        p.addElement("");
        p.addElement("");
        p.addElement("");
        p.addElement(Strings.get(1));
        
        // converting to text_area
        Object[] args = new Object[p.size()];
        // All lines go into one scrolling item, in the order they were added.
        p.copyInto(args);
        about.appendItem(new ScrollingTextItem("", args));
        
        // Adding commands and showing the about page
        about.addCommand(new Command(Strings.get(34), Command.BACK, 0));
        about.setCommandListener(this);
        pushScreen(about, -4);
    }
    
    /**
     * Shows d before recording it. The stack has six slots, so a seventh entry would throw
     * ArrayIndexOutOfBoundsException.
     */
    public void pushScreen(Displayable d, int k)
    {
        Main.instance.display.show(d);
        stackTop++;	// next free slot
        screenStack[stackTop] = d;
        screenKinds[stackTop] = (short)k;
    }
    
    /**
     * Entries are cleared to null as they are popped, and an empty stack rebuilds the main menu
     * instead.
     */
    public void popScreens(int steps)
    {
        // Pop the given number of screens and show the new top
            if(stackTop>=0) {
                while(steps-- > 0)
                    screenStack[stackTop--] = null;
            }
            else // No previous screen use alternative main
            {
                openScreen(0);
                return;
            }
            
            // On returning to the help list, its selection is moved to the page that was last
            // viewed.
            if(screenKinds[stackTop] == 2)
                adjustItems(menuIndex);
            
            Main.instance.display.show(screenStack[stackTop]);
    }
}
