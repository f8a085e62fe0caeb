/*
 * Runs a settable analog clock face and an editor for a list of nine alarm times on a MIDP device.
 * Resources supply layout numbers, hand polygons and a quarter-wave sine table; drawClock rotates
 * each hand's polygons by its angle and paints a shadow pass, then a color pass. Key events only
 * record a pending key and its press state, and each tick call turns them into mode changes or
 * accelerated time changes, then recomputes the three hand angles. Settings persist as a fixed
 * 25-byte record, and commandAction drives the alarm list and the time editor through
 * commandState.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public class AlarmClockScreen extends ImageLoader implements CommandListener
{
    /**
     * Nine layout values read from /vd: indices 2 and 3 are the dial center, 4 and 5 the
     * pressed-image position, 6 the hand scale in 128ths, and 7 and 8 the shadow offset.
     */
    public short params[];
    /** Time offset, from local time to newly set */
    public int timeOffset;
    /**
     * lastTick is when a held key last moved the time in mode 1; simulatedMillis is the displayed
     * time in milliseconds, from which every hand angle is taken modulo a minute, an hour or 12
     * hours.
     */
    public long lastTick, simulatedMillis;

    /**
     * Idle timeouts in milliseconds for leaving setting mode; each is a whole multiple of 1024, so
     * getLabel shows it as seconds with a shift by 10, for example 6144 as 6.
     */
    public static final int timeouts[] = {4096,5120,6144,8192,10240,12288};
    /** Pairs: speed factor and press duration after which the next pair applies, or zero for no further speedup */
    public static final short speedTable[] =
    {
        240, 1000, 300,  1250, 360,  1500,
        480, 1750, 600,  2000, 900,  2250,
        1200,2500, 1500, 2750, 1800, 0,
        2400,500,  3000, 750,  3600, 1000,
        4800,1250, 6000, 1500, 9000, 1750,
        12000, 2000, 15000, 2250, 18000, 0
    };

    /**
     * Time of the last completed key action; tick compares it with the selected timeout to detect
     * that setting mode has gone idle.
     */
    private long lastActionTime;
    public long now = 0;

    /**
     * Alarm minutes within a 12-hour cycle (0 to 719), one per slot, with -1 marking an empty
     * slot.
     */
    public short alarmTimes[] = new short[9];

    public boolean alarmEnabled;
    /** Next alarm slot, or -2 when none is left */
    public int alarmIndex = -1;
    /** Displayed object idle (0) or modified by user (1) */
    public int mode;
    /** Last key code and event */
    public int pendingKey = Integer.MIN_VALUE;
    /**
     * 0 means the pending key was released, 1 newly pressed and 2 held; tick moves 1 to 2 and
     * finishes the action on 0.
     */
    public int keyState = 0;

    /**
     * pressStart is when the current hold began; delta is the amount of simulated milliseconds
     * applied on the last tick of a hold.
     */
    public long pressStart = 0L, delta;

    /**
     * Even index into speedTable for the current hold; it only grows during one press.
     */
    public short speedIndex;
    /**
     * Set when a held key has changed simulatedMillis; updateTime replaces the time only when it
     * is set.
     */
    public boolean timeDirty;
    /** Milliseconds within the minute when setting started */
    public int savedOffset;

    /**
     * Per hand: the offset of its first polygon in shapeData and its angle in 1024ths of a turn.
     */
    public short centerX, centerY, handStarts[] = new short[3], handAngles[] = new short[3];
    /**
     * handColors are opaque ARGB; pointX and pointY hold the rotated vertices of all hands in
     * drawing order, sized in loadResources to the total vertex count; sineTable holds sine over
     * 1024 steps in fixed point where 2^20 is one.
     */
    public int handColors[] = new int[3], pointX[], pointY[], sineTable[];
    /**
     * shapeData holds, per hand, three color bytes, then polygons, each a vertex count followed by
     * that many x,y byte pairs, ended by a zero count; timeoutIndex selects from timeouts.
     */
    public byte shapeData[], timeoutIndex;
    public int width, height;
    public Image backImage, centerImage, pressedImage;
    public int logoX, logoY;


   public boolean active = true;

   public byte flagTable[][] = {{1, 1, 0, 0}, {0, 0, 1, 0}};


    public void initialize()
    {
        // With no saved settings the clock starts at local time.
        if (loadSettings())
            timeOffset = -TimeZone.getDefault().getRawOffset();

        // Resources load after settings; if they fail the application is closed, otherwise the
        // drawing area is the full screen.
        if (loadResources())
            Main.instance.notifyDestroyed();
        else
        {
            width = Main.screenWidth;
            height = Main.screenHeight;
            centerX = (short) (width - Main.screenWidth >> 1);
            centerY = (short) (height - Main.screenHeight >> 1);
        }
    }

    /**
     * Loads the three images only when they are not loaded yet and centers the center image on the
     * dial center, e.g. a 20-pixel-wide image with params[2] of 64 gives logoX 54; passing false
     * drops all three references.
     */
    public void setImagesLoaded(boolean load)
    {
        if (load)
        {
            if (backImage == null)
            {
                backImage = loadImage("b");
                centerImage = loadImage("c");
                pressedImage = loadImage("k");
                logoX = params[2] - (centerImage.getWidth() >> 1);
                logoY = params[3] - (centerImage.getHeight() >> 1);
            }
        }
        else
            backImage = centerImage = pressedImage = null;
    }


    /**
     * Painting order matters: background, optional pressed image, every hand's shadow, every hand,
     * then the center image on top. The shadow pass reads and rotates the vertices, and the main
     * pass reuses those same buffer entries in the same order instead of rotating again.
     */
    public void drawClock(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, width, height);

        g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (mode == 1) // Pressed image
            g.drawImage(pressedImage, params[4], params[5], Graphics.TOP | Graphics.LEFT);
        // Draw shadow
        int firstPoint = 0;
        // Shadow lines use this grey until the first polygon sets the lighter grey, which then
        // stays for the rest of the pass.
        g.setColor(0xa0a0a0);
        for (int i = 0; i < 3; i++)
        {
            int index = handStarts[i];
            int pointCount;
            // A count of two draws a line; three or more fills the polygon as a strip of triangles
            // plus one closing triangle from the first vertex.
            while ((pointCount = shapeData[index++]) > 0)
            {
                for (int th = 0; th < pointCount; th++)
                {
                    pointX[firstPoint] = shapeData[index++];
                    pointY[firstPoint] = shapeData[index++];
                    firstPoint++;
                }
                // Rotates only the vertices just copied, which start pointCount entries before
                // firstPoint.
                rotatePoints(handAngles[i], firstPoint - pointCount, pointCount);
                int index2 = firstPoint;
                // Walking backwards leaves index2 on the polygon's first vertex for the drawing
                // calls below.
                for (int th = pointCount; th > 0; th--)
                {
                    index2--;
                    pointX[index2] += params[7];
                    pointY[index2] += params[8];
                }
                if (pointCount == 2)
                    g.drawLine(pointX[index2], pointY[index2], pointX[++index2], pointY[index2]);
                else
                {
                    g.setColor(0xb0b0b0);

                    // Triangles (k, k+1, k+2) for each k up to pointCount-3; for four vertices
                    // that is 0-1-2 and 1-2-3, and the call below adds 0-2-3.
                    for (int th = 0; th < pointCount - 2; th++)
                        g.fillTriangle(pointX[index2 + th], pointY[index2 + th], pointX[index2 + th + 1], pointY[index2 + th + 1], pointX[index2 + th + 2], pointY[index2 + th + 2]);
                    g.fillTriangle(pointX[index2], pointY[index2], pointX[index2 + pointCount - 2], pointY[index2 + pointCount - 2], pointX[index2 + pointCount - 1], pointY[index2 + pointCount - 1]);
                }
            }
        }
        // Main part
        firstPoint = 0;
        // The buffer is walked again from its start; subtracting the shadow offset restores the
        // rotated positions computed in the shadow pass.
        for (int i = 0; i < 3; i++)
        {
            int index = handStarts[i];
            int pointCount;

            while ((pointCount = shapeData[index++]) > 0)
            {
                for (int th = pointCount; th > 0; th--)
                {
                    pointX[firstPoint] -= params[7];
                    pointY[firstPoint] -= params[8];
                    firstPoint++;
                }
                int index2 = firstPoint - pointCount;
                // The coordinate bytes are skipped because the buffer already holds this polygon's
                // rotated points.
                index += pointCount << 1;
                if (pointCount == 2)
                {
                    g.setColor(handColors[i]);
                    g.drawLine(pointX[index2], pointY[index2], pointX[++index2], pointY[index2]);
                }
                else
                {
                    g.setColor(handColors[i]);

                    for (int th = 0; th < pointCount - 2; th++)
                        g.fillTriangle(pointX[index2 + th], pointY[index2 + th], pointX[index2 + th + 1], pointY[index2 + th + 1], pointX[index2 + th + 2], pointY[index2 + th + 2]);
                    g.fillTriangle(pointX[index2], pointY[index2], pointX[index2 + pointCount - 2], pointY[index2 + pointCount - 2], pointX[index2 + pointCount - 1], pointY[index2 + pointCount - 1]);
                }
            }
        }
        g.drawImage(centerImage, logoX, logoY, Graphics.TOP | Graphics.LEFT);
    }


    /** Rotates points around the dial center using the 1024-step sine table */
    public void rotatePoints(short angle, int firstPoint, int num)
    {
        // Angles that are a multiple of 256, a quarter turn, are moved on one step, so 256 is used
        // as 257.
        if ((angle & 0xff) == 0) angle++;
        // Cosine is the sine a quarter turn (256 steps) later, wrapped to the 1024-entry table;
        // for example angle 900 gives index 132.
        short cosIndex = (short) (angle + 256 & 1023);
        for (int pi = 0; pi < num; pi++)
        {
            // Rotation as x cos - y sin and y cos + x sin; with screen y pointing down, a growing
            // angle turns clockwise.
            int xR = (pointX[firstPoint] * sineTable[cosIndex] -
                      pointY[firstPoint] * sineTable[angle]);
            // Shifting the magnitude and restoring the sign rounds toward zero, so mirrored points
            // scale alike; -1.5 units becomes -1, where a plain arithmetic shift would give -2.
            if (xR < 0)
                xR = -( -xR >> 20);
            else
                xR >>= 20;
            int yR = (pointY[firstPoint] * sineTable[cosIndex] +
                      pointX[firstPoint] * sineTable[angle]);
            if (yR < 0)
                yR = -( -yR >> 20);
            else
                yR >>= 20;
            // Results are placed relative to the dial center taken from params.
            pointX[firstPoint] = params[2] + xR; // centerX
            pointY[firstPoint] = params[3] + yR; // centerY
            firstPoint++;
        }
    }


    /**
     * The star and pound key codes double as the action codes for moving time back and forward.
     */
    public static final int KEY_POUND = Canvas.KEY_POUND, KEY_STAR = Canvas.KEY_STAR;


    /**
     * Maps a key's game action to the star or pound code, and returns Integer.MIN_VALUE, the
     * no-key marker, for anything else.
     */
    public int keyToAction(int keyCode, Canvas canvas)
    {
        switch (canvas.getGameAction(keyCode))
        {
        case Canvas.LEFT:
            return KEY_STAR;
        case Canvas.RIGHT:
            return KEY_POUND;
        }
        return Integer.MIN_VALUE;
    }


    /**
     * Only records the key; tick does the work.
     */
    public void handleKey(int keyCode, Canvas canvas, SplashMenuController menu)
    {
        // The right soft key is checked first because its code may coincide with any case below.
        if (keyCode == Main.softKeyRight)
            setPendingKey(keyCode);
        else
            switch (keyCode)
            {
            case KEY_POUND:
            case KEY_STAR:
                setPendingKey(keyCode);
                return;
            // Number keys 4 and 6 are dropped here and never reach the game-action mapping below.
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM6:
                return;
            default:
                keyCode = keyToAction(keyCode, canvas);
                if (keyCode != Integer.MIN_VALUE)
                    setPendingKey(keyCode);
            }
    }


    /**
     * Only one key is tracked: a press while another is pending is ignored until tick sets
     * pendingKey back to Integer.MIN_VALUE.
     */
    public void setPendingKey(int keyCode)
    {
        if (pendingKey != Integer.MIN_VALUE)
            return;
        pendingKey = keyCode;
        keyState = 1;
    }


    /**
     * Matches the raw code or its mapped action, so releasing the left direction ends a pending
     * star; state 0 lets the next tick finish the action.
     */
    public void releaseKey(int keyCode, Canvas canvas)
    {
        if (pendingKey == keyCode || pendingKey == keyToAction(keyCode, canvas))
            keyState = 0;
    }


    /**
     * Milliseconds from the simulated time to the nearest time whose position within the minute
     * equals savedOffset, forward (0 or more) or, when stopSide is true, backward (0 or less). For
     * savedOffset 15000 at 40000 ms into the minute: -25000 backward, 35000 forward.
     */
    public int getRemainder(boolean stopSide)
    {
        int remainder = (int) (savedOffset - simulatedMillis % 60000L);
        if (stopSide)
        {
            if (remainder > 0)
                remainder -= 60000;
        }
        else if (remainder < 0)
            remainder += 60000;
        return remainder;
    }


    /**
     * true enters setting mode and remembers the seconds part so later snaps keep it; false
     * returns to idle and stores the edited time as an offset from the system clock.
     */
    private void setRunning(boolean running)
    {
        if (running)
        {
            mode = 1;
            savedOffset = (int) (simulatedMillis % 60000L);
            timeDirty = false;
        }
        else
        {
            mode = 0;
            // Taken modulo 12 hours, so the offset fits an int and, in whole minutes, a short in
            // saveSettings; dropping whole 12-hour periods leaves all three hands where they are.
            timeOffset = (int) ((System.currentTimeMillis() -
                                  simulatedMillis) % 43200000L);
            // Leaving setting mode selects the next non-empty alarm slot, unless the slots were
            // marked used up with -2.
            if (alarmIndex != -2)
                nextAlarmSlot();
        }
    }


    /**
     * Advances alarmIndex to the next slot that is not -1; from -1 this finds the first filled
     * slot, and running past the last slot gives -2.
     */
    public void nextAlarmSlot()
    {
        do
        {
            alarmIndex++;
            if (alarmIndex == alarmTimes.length)
            {
                alarmIndex = -2;
                break;
            }
        }
        while (alarmTimes[alarmIndex] == -1);
    }


    /**
     * Runs after setting mode has been idle for the chosen timeout. If the time was changed and a
     * slot is selected, the time becomes the start of the system clock's current 12-hour period
     * plus the slot's minutes and the saved seconds part; slot 90 with savedOffset 30000 gives
     * 1:30:30 into that period. With alarmEnabled it then returns to idle mode.
     */
    public void updateTime()
    {
        if (timeDirty && alarmIndex >= 0)
        {
            simulatedMillis = System.currentTimeMillis();
            simulatedMillis -= simulatedMillis % 43200000L;
            simulatedMillis += (long) alarmTimes[alarmIndex] * 60000L;
            simulatedMillis += savedOffset;
            timeDirty = false;
        }
            if (alarmEnabled)
                setRunning(false);
    }


    /**
     * Each call first resolves the pending key against keyState, then recomputes the simulated
     * time and the hand angles.
     */
    public void tick()
    {
        now = System.currentTimeMillis();

        if (pendingKey != Integer.MIN_VALUE)
        {
            if (pendingKey == Main.softKeyRight)
                switch (keyState)
                {
                // Released: a short press of the right soft key toggles between idle and setting
                // mode.
                case 0:
                    setRunning(mode == 0);
                    pendingKey = Integer.MIN_VALUE;
                    lastActionTime = System.currentTimeMillis();
                    break;
                case 1:
                    pressStart = now;
                    keyState = 2;
                    break;
                // Held 3 seconds in idle mode with slots still available: marks the slots used up
                // and enters setting mode at once, clearing the key so tick ignores its later
                // release.
                case 2:
                    if (mode == 0 && now - pressStart >= 3000L)
                        if (alarmIndex != -2)
                        {
                            alarmIndex = -2;
                            setRunning(mode == 0);
                            pendingKey = Integer.MIN_VALUE;
                            lastActionTime=System.currentTimeMillis();
                        }
                }
            else if (mode == 1)
            {
                // Star moves the time back; pound or the right direction moves it forward.
                boolean back = pendingKey == KEY_STAR;
                if (keyState == 2)
                {
                    // Steps to later pairs as the hold lengthens, stopping at a pair whose
                    // threshold is zero. After 800 ms from index 18, thresholds 500 and 750 are
                    // passed, leaving index 22 with factor 3600, so a 50 ms tick moves the time
                    // 180000 ms, three minutes.
                    while (speedTable[speedIndex +
                           1] != 0 &&
                           now - pressStart >= speedTable[speedIndex + 1])
                        speedIndex += 2;
                    delta = (now - lastTick) * speedTable[speedIndex];
                    simulatedMillis += back ? -delta : delta;
                    lastTick = now;
                    timeDirty = true;
                }
                else if (keyState == 1)
                {
                    // A new hold always starts at index 18, factor 2400.
                    speedIndex = 18;
                    pressStart = lastTick = now;
                    keyState = 2;
                }
                else
                {
                    // On release the time snaps to the nearest moment, in the direction of travel,
                    // that keeps the seconds part saved when setting began.
                    simulatedMillis += getRemainder(back);
                    pendingKey = Integer.MIN_VALUE;
                    lastActionTime=System.currentTimeMillis();
                }
            }
            else
            {
                // In idle mode these keys have no effect and are discarded.
                pendingKey = Integer.MIN_VALUE;
                lastActionTime=System.currentTimeMillis();
            }
        }
        // Idle time follows the system clock; 15000 ms into a minute gives a second-hand angle of
        // 1024*15000/60000 = 256, a quarter turn.
        if (mode == 0)
        {
            simulatedMillis = now - timeOffset;
            handAngles[2] = (short) (1024L * (
                    simulatedMillis % 60000L) /
                    60000L);
        }
        else if (mode == 1 &&
        		 lastActionTime + timeouts[timeoutIndex] <  System.currentTimeMillis() &&
                 pendingKey== Integer.MIN_VALUE)
        {
            // Reached only after the idle timeout with no key pending; the second hand stays still
            // throughout setting mode.
            updateTime();
        }
        // One turn per hour and one per 12 hours; 3 hours into the cycle gives handAngles[1] =
        // 1024*10800000/43200000 = 256.
        handAngles[0] = (short) (1024L * (simulatedMillis % 3600000L) / 3600000L);
        handAngles[1] = (short) (1024L * (simulatedMillis % 43200000L) / 43200000L);
    }


    /**
     * Slot 0 holding 90 minutes reads "[1]: 01:30".
     */
    public String describeAlarm(int index)
    {
        StringBuffer text = new StringBuffer(10);
        text.append('[').append(index + 1).append("]: ");
        text.append(
                alarmTimes[index] == -1 ? Strings.get( 57) : formatTime(alarmTimes[index]));
        return text.toString();
    }


    /**
     * -2 while the time editor for a slot is open, 3 while the alarm list is shown; any other
     * value makes commandAction ignore commands.
     */
    private short commandState;
    /* Alarm list editor */
    private OptionListScreen listScreen = null;


    public void commandAction(Command command, Displayable screen)
    {
        if (screen instanceof BaseScreen)
        {
            ((BaseScreen) screen).lastEventTime = -1L;
            ((BaseScreen) screen).lastEventValue = Integer.MIN_VALUE;
        }
        // In state -2 a BACK command clears the slot instead of storing the edited time.
        boolean remove = command.getCommandType() == Command.BACK;
        switch (commandState)
        {
        case -2:
            int index = listScreen.getSelectedIndex();
            if (remove)
                alarmTimes[index] = -1;
            else
            {
                alarmTimes[index] = (short)
                        Main.instance.controller.timeEditor.getTotalMinutes();
                // Editor totals can exceed 12 hours; 810 (13:30) is stored as 90 (1:30).
                if (alarmTimes[index] >= 720)
                    alarmTimes[index] -= 720;
            }
            // listScreen is dropped after the list is shown again; state 3 takes it back from the
            // screen passed in.
            listScreen.setItem(index, describeAlarm(index), null);
            Main.instance.display.show(listScreen);
            commandState = 3;
            listScreen = null;
            break;
        case 3:
            if (command == OptionListScreen.selectCommand)
            {
                listScreen = (OptionListScreen) screen;
                editAlarm(listScreen.getSelectedIndex());
                break;
            }
            // Any other command on the list closes it by popping screens.
            commandState = -99;
            listScreen = null;
            Main.instance.controller.popScreens(0);
            break;
        default:
            break;
        }
    }


    /**
     * An empty slot opens the editor at 0 minutes, shown as 12:00; the command that closes the
     * editor is then handled in state -2.
     */
    public void editAlarm(int index)
    {
        short time = alarmTimes[index];
        if (time == -1)
            time = 0;
        Main.instance.controller.timeEditor = new TimeEditor(formatTime(time), 
                                                         Strings.get(26) +  " " + (index + 1), 
                                                         0);
        Main.instance.canvas.setScreenMode((byte) 8);
        Main.instance.display.show(Main.instance.canvas);
        commandState = -2;
    }


    /**
     * @return true on error
     */
    public boolean loadResources()
    {
        try
        {
            DataInputStream prog = new DataInputStream(getClass().
                    getResourceAsStream("/vd"));
            params = new short[9];
            for (int i = 0; i < 9; i++)
                params[i] = prog.readShort();

            prog.close();
        }
        catch (IOException e)
        {
            return true;
        }

        // Coordinates are scaled in place and overwrite shapeData, so this scaling runs once per
        // loaded copy of the data.
        shapeData = readResource("/xy");
        int index = 0;
        int vertexCountTotal = 0;
        for (int i = 0; i < 3; i++)
        {
            // Three bytes, lowest first, form the RGB color, with full alpha added.
            handColors[i] = (shapeData[index++] & 0xFF) |
                                  ((shapeData[index++] & 0xFF) << 8) |
                                  ((shapeData[index++] & 0xFF) << 16) | 0xFF000000;
            handStarts[i] = (short) index;
            byte edgeCount;
            while ( (edgeCount = shapeData[index++]) != 0)
            {
                // The running vertex total sizes the rotated-point buffers that drawClock fills.
                vertexCountTotal += edgeCount;
                int nCoords = edgeCount << 1;
                // Scale each coordinate by the hand size
                while (nCoords-- > 0)
                {
                    // Scales by params[6]/128, rounding toward zero; coordinate 100 with params[6]
                    // of 64 gives 50.
                    int c = (int) shapeData[index] * params[6];
                    if (c < 0)
                       c = -( -c >> 7);
                    else
                       c >>= 7;
                    shapeData[index] = (byte) c;
                    index++;
                }
            }
        }
        pointX = new int[vertexCountTotal];
        pointY = new int[vertexCountTotal];

        try
        {
            DataInputStream mas = new DataInputStream(getClass().
                    getResourceAsStream("/sine"));
            sineTable = new int[1024];
            sineTable[0] = 0;
            // The resource gives sine for steps 1 to 256, and symmetry fills the rest: sin(512-i)
            // = sin(i) and sin(512+i) = sin(1024-i) = -sin(i); indexes 0 and 512 stay zero.
            for (int i = 1; i <= 256; i++)
            {
                sineTable[512 - i] = sineTable[i] = mas.readInt();
                sineTable[1024 - i] = sineTable[512 + i] = -sineTable[i];
            }
            mas.close();
            return false;
        }
        catch (IOException e)
        {
            return true;
        }
    }

    /**
     * Resets every setting to its default, then reads record 1 of store "cfg"; returns true when
     * the store or record cannot be read, and false, keeping the defaults, for a record of another
     * length.
     */
    public boolean loadSettings()
    {
        boolean error = false;
        timeOffset = 0;
        lockCode[0] = 0;
        alarmEnabled = false;
        timeoutIndex = 0;
        for (int i = alarmTimes.length - 1; i >= 0; i--)
            alarmTimes[i] =  -1;

        try
        {
            RecordStore store = RecordStore.openRecordStore("cfg", false);
            byte data[] = store.getRecord(1);
            // 25 bytes: one flag byte, a two-byte offset in minutes, four lock-code bytes and nine
            // two-byte alarm times.
            if (data.length == 25)
            {
                int val;
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                DataInputStream in = new DataInputStream(byteIn);
                val = in.read();
                // Bits 0-2 hold the timeout index, bit 3 the lock-code flag and bit 4 alarmEnabled.
                timeoutIndex = (byte) (val & 7);
                lockCodeSet = (byte) ( (val & 8) != 0 ? 1 : 0);
                alarmEnabled = (val & 16) != 0;
                timeOffset = (int) in.readShort() * 60000;
                in.read(lockCode, 0, 4);
                for (int i = 0; i < alarmTimes.length; i++)
                    alarmTimes[i] = in.readShort();
                in.close();
            }
            store.closeRecordStore();
        }
        catch (Exception exception)
        {
            error = true;
        }
        return error;
    }


    /**
     * Writes the same 25-byte layout; timeOffset keeps only whole minutes, so 90500 ms is saved as
     * 1 and reloads as 60000. Write failures are swallowed.
     */
    public void saveSettings()
    {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        int val = timeoutIndex;
        if (lockCodeSet == 1)
            val |= 8;
        if (alarmEnabled)
            val |= 16;

        try
        {
            out.writeByte(val);
            out.writeShort((short) (timeOffset / 60000));
            out.write(lockCode, 0, 4);
            for (int i = 0; i < alarmTimes.length; i++)
                out.writeShort(alarmTimes[i]);

            out.close();
        }
        catch (IOException e)
        {
        }
        byte data[] = byteOut.toByteArray();
        try
        {
            RecordStore store = RecordStore.openRecordStore("cfg", true);
            try
            {
                // Overwrites record 1, or adds it when the store has no such record yet.
                store.setRecord(1,data, 0, 25);
            }
            catch (InvalidRecordIDException rs)
            {
                try
                {
                    store.addRecord(data, 0, 25);
                }
                catch (Exception e)
                {
                }
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Formats minutes as hh:mm with hour 0 shown as 12; 605 gives "10:05" and 5 gives "12:05".
     */
    public String formatTime(short minutes)
    {
        StringBuffer buf = new StringBuffer(5);
        int v = minutes / 60;
	    	      if (v == 0) v = 12;
        if (v <= 9)
            buf.append(0);
        buf.append(v);
        buf.append(':');
        v = minutes % 60;
        if (v <= 9)
            buf.append(0);
        buf.append(v);
        return buf.toString();
    }


    /**
     * Reads a two-byte little-endian length, then that many bytes, so a prefix of 16 then 1 reads
     * 272 bytes; returns null on IOException.
     */
    public byte[] readResource(String name)
    {
        byte msb[] = new byte[2];
        try
        {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(name));
            in.readFully(msb);
            byte data[] = new byte[ (msb[0] & 0xFF) | ((msb[1] & 0xFF) << 8)];
            in.readFully(data);
            in.close();
            return data;
        }
        catch (IOException ex)
        {
            return null;
        }
    }


    public int getOptionCount()
    {
        return 2;
    }


    public String getLabel(int index)
    {
        StringBuffer menuText = new StringBuffer();
        // Char 32 is a space and 10 a newline, so narrow screens put the value on its own line.
        char padding = (char) (Main.screenWidth > 128 ? 32 : 10);
    	      switch (index)
    	      {
        case 0:
            // The timeout is shown in seconds by a shift of 10, e.g. 10240 as 10.
            menuText.append(Strings.get( 43)).append(padding).append((timeouts[timeoutIndex] >> 10) + Strings.get(133));
    	        break;
    	      case 1:
    	        menuText.append(Strings.get( 125));
    	        break;
      	      }
      	      return menuText.toString();
      	    }
       


    /**
     * Option 0 cycles the timeout, wrapping to the first, and refreshes its label in place; option
     * 1 opens the alarm list with this object as listener and commandState 3.
     */
    public void handleOption(int option, OptionListScreen list)
    {
        switch (option)
        {
        case 0:
            timeoutIndex++;
            if (timeoutIndex == timeouts.length)
                timeoutIndex = 0;
            list.setItem(list.getSelectedIndex(), getLabel(option), null);
            break;
        case 1:
            OptionListScreen list2 = new OptionListScreen(Strings.get( 
                    125), 
                                                          3,
                    Styles.LIST);
            for (int i = 0; i < alarmTimes.length; i++)
                list2.append(describeAlarm(i), null);

            list2.addCommand(new Command(Strings.get( 
                    34), Command.BACK, 0));
            list2.setCommandListener(this);
            listScreen = list2;
            commandState = 3;
            Main.instance.display.show(listScreen);
            break;
        }
    }


    /**
     * Whatever the argument, switches to idle; unlike setRunning(false) it does not recompute
     * timeOffset or advance the alarm slot, so the next tick drops any time set in mode 1.
     */
    public void setIdle(boolean idle)
    {
        mode = 0;
    }


    /**
     * Seven entries, matching getHelpPageCount and the pages 0 to 6 of fillHelpPage.
     */
    public void fillHelpList(OptionListScreen list)
    {
    	      list.append(Strings.get(  46), null);
    	      list.append(Strings.get( 115), null);
    	      list.append(Strings.get( 104), null);
    	      list.append(Strings.get( 106), null);
    	      list.append(Strings.get( 82), null);
    	      list.append(Strings.get( 97), null);
    	      list.append(Strings.get( 127), null);
    	    }

     
    	    public int getHelpPageCount()
    	    {
    	      return 7;
    	    }


    /**
     * Pages alternate text with blank spacer lines; page 4 adds two extra lines when the language
     * code is "de".
     */
    public void fillHelpPage(int page, Form form)
    {
        switch (page)
        {
        case 0:
            form.addLine(Strings.get(44), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(80), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(111), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(3), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(100), Styles.TEXT);
            break;
        case 1:
            form.addLine(Strings.get(4), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(91), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(109), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(112), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(17), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(98), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(24), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(37), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(33), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(49), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(99), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(23), Styles.TEXT);
            break;
        case 2:
            form.addLine(Strings.get(54), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(89), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(61), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(51), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(65), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(74), Styles.TEXT);
            break;
        case 3:
            form.addLine(Strings.get(28), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(53), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(60), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(79), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(64), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(72), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(103), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(131), Styles.TEXT);
            break;
        case 4:
            form.addLine(Strings.get(84), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(59), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(13), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(130), Styles.TEXT);
            if (Navigator.LANGUAGE_CODES[Main.instance.languageIndex].equals("de"))
            {
                form.addLine("", Styles.TEXT);
                form.addLine(Strings.get(124), Styles.TEXT);
                form.addLine("", Styles.TEXT);
                form.addLine(Strings.get(75), Styles.TEXT);
            }
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(70), Styles.TEXT);
            break;
        case 5:
            form.addLine(Strings.get(96), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(119), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(25), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(12), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(29), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(102), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(41), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(71), Styles.TEXT);
            break;
        case 6:
            form.addLine(Strings.get(47), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(81), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(18), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(58), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(118), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(93), Styles.TITLE);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(122), Styles.TEXT);
            form.addLine("", Styles.TEXT);
            form.addLine(Strings.get(105), Styles.TEXT);
            break;
        }
    }


    /**
     * Clears the pending key and its press state so the next press is accepted.
     */
    public void reset()
    {
        pendingKey = Integer.MIN_VALUE;
        keyState = 0;
    }
}
