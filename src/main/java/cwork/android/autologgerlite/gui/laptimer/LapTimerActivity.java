package cwork.android.autologgerlite.gui.laptimer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.debug.Flags;
import cwork.android.autologgerlite.core.display.TimeFormatter;
import cwork.android.autologgerlite.gui.performancemeter.PerformanceActivity;
import cwork.android.autologgerlite.model.tracks.TrackFiles;
import cwork.android.autologgerlite.route.Crossing;
import cwork.android.autologgerlite.route.RouteSegment;
import cwork.android.autologgerlite.tracking.TrackManager;

import java.util.List;

/**
 * The Activity class that implements the Lap Timer screen.
 */
public class LapTimerActivity extends PerformanceActivity implements Handler.Callback, View.OnClickListener {
  
  /**
   * Offsets from Menu.FIRST keep these ids apart from the other menu items.
   */
  private static final int MENU_SAVE_TRACK = Menu.FIRST + 9;
  private static final int MENU_MANAGE_TRACKS = Menu.FIRST + 10;
  
  private ListView lapList;
  LinearLayout controlInteractionPanel;
  private LinearLayout runningControlsTop;
  LinearLayout startControlPanel;
  LinearLayout runningControlPanel;
  LinearLayout pausedControlPanel;
  private LinearLayout browsePanel;
  private Button startButton;
  private Button loadTrackButton;
  private Button endButton;
  private Button pauseButton;
  private Button resumeButton;
  private Button resetButton;
  private Button browseButton;
  private Button hideBrowseButton;
  private TextView timeText;
  TextView statusText;
  
  private LapListAdapter lapAdapter;
  
  // the stopwatch thread
  TimerThread timerThread = null;
  private Handler timerHandler;
  
  // current state of the GUI
  TimerState timerState;

    // start/end time of the current split (ms)
  private long startTime;
  private long endTime;
  
  // start time of the last split or lap (ms)
  private long lastSplitTime;
  
  // drift between local and GPS time in milliseconds
  private long timingOffset = 0L;
  
  // number of GPS fixes processed so far (at most 31)
  private int fixCount = 0;

  // previous GPS fix and the fixes at which 'start' and 'end' were pressed
  private Location lastLocation = null;
  private Location startPendingLocation = null;
  private Location endPendingLocation = null;
  
  // lines defining the course that the timer monitors
  RouteSegment startLine;
  RouteSegment endLine;

    // dialog used to name a track when saving it
  Dialog trackNameDialog;
  
  /* (non-Javadoc)
   * @see cwork.android.autologgerlite.gui.performancemeter.PerformanceActivity#resetMeasurements()
   */
  @Override
  protected final void resetMeasurements() {
    // unneeded for the lap timer screen
  }
  
  /**
   * Clear the lap list, reset the GUI to the 'set track position' state
   */
  final void resetLapTimer() {
    // The end button is hidden once 'end' is pressed, so it is shown again here.
    endButton.setVisibility(View.VISIBLE);
    controlInteractionPanel.setVisibility(View.GONE);
    startControlPanel.setVisibility(View.VISIBLE);
    runningControlPanel.setVisibility(View.GONE);
    pausedControlPanel.setVisibility(View.GONE);
    browsePanel.setVisibility(View.GONE);
    timerState = TimerState.RESET;
    lastLocation = null;
    startPendingLocation = null;
    endPendingLocation = null;
    startLine = null;
    endLine = null;
    lapAdapter.clear();
    showTimerText(TimeFormatter.formatLapTime(0));
    statusText.setText(R.string.lapTimerStatusStart);
  }
  
  /**
   * Show the running controls panel
   */
  final void showRunningControls() {
    // Acts only while the running panel is visible. This makes a queued delayed message harmless
    // after the panel has already been hidden.
    if(runningControlPanel.isShown()) {
      controlInteractionPanel.setVisibility(View.VISIBLE);
      runningControlPanel.setVisibility(View.GONE);
      statusText.setText(R.string.lapTimerStatusRunningControls);
    }
  }

    /**
   * Updates the displayed timer text
   * @param timeText new timer display
   */
  protected final void showTimerText(String timeText) {
    if(timeText != null) {
      this.timeText.setText(timeText);
      this.timeText.invalidate();
    }
  }
  
  /** (non-Javadoc)
   * @see android.os.Handler.Callback#handleMessage(android.os.Message)
   */
  @Override
  public boolean handleMessage(Message message) {

    // update the lap timer with the data from the stopwatch thread
    if(timerState == TimerState.RUNNING && message.what == 1) {
      // Stopwatch text is ignored unless RUNNING, so the 'paused' text stays on screen while the
      // thread keeps sending.
      String newStopwatchText = message.getData().getString("TimerText");
      showTimerText(newStopwatchText);
    }
    return true;
  }

  /**
   * Handle on-screen button clicks. Starts/stops/pauses the stopwatch, resets the timer to zero.
   * (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View view) {

    // handle GUI 'start' button
    if(view == startButton) {
      // At least one GPS fix must have arrived before a start line can be placed.
      if(lastLocation != null) {
        controlInteractionPanel.setVisibility(View.VISIBLE);
        startControlPanel.setVisibility(View.GONE);
        runningControlPanel.setVisibility(View.GONE);
        pausedControlPanel.setVisibility(View.GONE);
        startPendingLocation = lastLocation;
        // Local clock plus offset gives an estimate in GPS time. It is clamped to no earlier than
        // the press fix, so interpolation toward the next fix stays within that segment.
        startTime = System.currentTimeMillis() + timingOffset;
        if(startTime < startPendingLocation.getTime()) {
          startTime = startPendingLocation.getTime();
        }
        // Reuses a live stopwatch thread rather than starting a second one.
        if(timerThread != null && timerThread.isAlive()) {
          timerThread.setTiming(startTime, timingOffset);
        }
        else {
          timerThread = new TimerThread(new Handler(this));
          timerThread.startTiming(startTime, timingOffset);
        }
        lastSplitTime = startTime;
        timerState = TimerState.RUNNING;
        statusText.setText(R.string.lapTimerStatusRunningControls);
      }
      else {
        Toast.makeText(getApplicationContext(), R.string.lapTimerGPSAccuracy, Toast.LENGTH_LONG).show();
      }
    }
    
    // handle GUI 'pause' button
    else if(view == pauseButton) {
      controlInteractionPanel.setVisibility(View.GONE);
      startControlPanel.setVisibility(View.GONE);
      runningControlPanel.setVisibility(View.GONE);
      pausedControlPanel.setVisibility(View.VISIBLE);
      // The timer thread keeps running; pausing only stops handleMessage from showing its text.
      timerState = TimerState.PAUSED;
      showTimerText(getResources().getString(R.string.lapTimerPaused));
    }
    
    // handle GUI 'load track' button
    else if(view == loadTrackButton) {

      // When this flag is set, the feature shows a notice instead of the track list.
      if(Flags.enabled) {
        if(!isFinishing()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.liteFeatureDisabled)
                   .setCancelable(true)
                   .setPositiveButton(R.string.liteFeatureDisabledOk, new ExitCancelListener());
            AlertDialog dialog = builder.create();
            dialog.show();
          }
        }
        else {
          List items = TrackFiles.listTracks();
          if(items.size() != 0) {
            if(!isFinishing()) {
              CharSequence[] charItems = (CharSequence[])items.toArray(new CharSequence[items.size()]);
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle(R.string.trackListDialogLabel);
              builder.setItems(charItems, new LoadTrackListener(this, charItems));
              AlertDialog dialog = builder.create();
              dialog.show();
            }
          }
          else {
            Toast.makeText(getApplicationContext(), R.string.trackListEmpty, Toast.LENGTH_LONG).show();
          }
        }
    }
    
    // handle GUI 'end' button
    else if(view == endButton) {
      if(lastLocation != null) {
        // Hiding the button allows only one end line per track definition.
        endButton.setVisibility(View.GONE);
        controlInteractionPanel.setVisibility(View.VISIBLE);
        startControlPanel.setVisibility(View.GONE);
        runningControlPanel.setVisibility(View.GONE);
        pausedControlPanel.setVisibility(View.GONE);
        endPendingLocation = lastLocation;
        // Same GPS-time estimate and clamp as for the start press.
        endTime = System.currentTimeMillis() + timingOffset;
        if(endTime < endPendingLocation.getTime()) {
          endTime = endPendingLocation.getTime();
        }
      }
      else {
        Toast.makeText(getApplicationContext(), R.string.lapTimerGPSAccuracy, Toast.LENGTH_LONG).show();
      }
    }
    
    // handle GUI 'resume' (unpause) button
    else if(view == resumeButton) {
      controlInteractionPanel.setVisibility(View.VISIBLE);
      startControlPanel.setVisibility(View.GONE);
      runningControlPanel.setVisibility(View.GONE);
      pausedControlPanel.setVisibility(View.GONE);
      timerState = TimerState.UNPAUSED;
      showTimerText(TimeFormatter.formatLapTime(0));
      statusText.setText(R.string.lapTimerStatusWaitingToCrossStartLine);
    }
    
    // handle GUI 'reset' button
    else if(view == resetButton) {
      if(!isFinishing()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage(R.string.lapTimerResetConfirmation)
                 .setCancelable(false)
                 .setPositiveButton(R.string.lapTimerResetConfirmationYes, new ResetLapTimerListener(this))
                 .setNegativeButton(R.string.lapTimerResetConfirmationNo, new DismissListener());
          AlertDialog dialog = builder.create();
          dialog.show();
      }
    }
    
    // handle GUI 'browse' button
    else if(view == browseButton) {
      controlInteractionPanel.setVisibility(View.GONE);
      pausedControlPanel.setVisibility(View.GONE);
      browsePanel.setVisibility(View.VISIBLE);
    }
    
    // handle GUI 'hide browse' button
    else if(view == hideBrowseButton) {
      pausedControlPanel.setVisibility(View.VISIBLE);
      browsePanel.setVisibility(View.GONE);
    }
    
    // handle taps on the running control panel
    else if(view == runningControlsTop) {
      showRunningControls();
    }

    // handle clicks anywhere else, show the main control panel
    else if(timerState == TimerState.RUNNING || timerState == TimerState.UNPAUSED) {
      controlInteractionPanel.setVisibility(View.GONE);
      runningControlPanel.setVisibility(View.VISIBLE);
      // Message 0 is handled by LapTimerHandler after 25 s and folds the running panel back. Each
      // tap queues another message.
      timerHandler.sendEmptyMessageDelayed(0, 25000);
      statusText.setText(R.string.lapTimerStatusRunningControlsShown);
    }
  }
  
  @Override
  protected void onDestroy() {
    // The stopwatch thread ends with the screen; an interrupt stops it after the current tick.
    if (timerThread != null) {
      timerThread.interrupt();
    }
    super.onDestroy();
  }

    /**
     * Sets up the layout, views and listeners of the lap timer screen.
     * @param savedInstanceState Bundle possibly containing saved values from previous activity. 
     */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      setContentView(R.layout.laptimer);
      
      // retrieve needed resources from the layout
      lapList = (ListView)findViewById(R.id.lapTimerList);
      controlInteractionPanel = (LinearLayout)findViewById(R.id.controlInteractionPanel);
      // Looked up by the same id as runningControlPanel, so both fields refer to the same view.
      runningControlsTop = (LinearLayout)findViewById(R.id.runningControlPanel);
      startControlPanel = (LinearLayout)findViewById(R.id.startControlPanel);
      runningControlPanel = (LinearLayout)findViewById(R.id.runningControlPanel);
      pausedControlPanel = (LinearLayout)findViewById(R.id.pausedControlPanel);
      browsePanel = (LinearLayout)findViewById(R.id.browsePanel);
      
    controlInteractionPanel.setOnClickListener(this);
    runningControlsTop.setOnClickListener(this);
    startButton = (Button)findViewById(R.id.lapTimerStartButton);
    startButton.setOnClickListener(this);
    loadTrackButton = (Button)findViewById(R.id.lapTimerLoadTrackButton);
    loadTrackButton.setOnClickListener(this);
    endButton = (Button)findViewById(R.id.lapTimerEndButton);
    endButton.setOnClickListener(this);
    pauseButton = (Button)findViewById(R.id.lapTimerPauseButton);
    pauseButton.setOnClickListener(this);
    resumeButton = (Button)findViewById(R.id.lapTimerResumeButton);
    resumeButton.setOnClickListener(this);
    resetButton = (Button)findViewById(R.id.lapTimerResetButton);
    resetButton.setOnClickListener(this);
    browseButton = (Button)findViewById(R.id.lapTimerBrowseButton);
    browseButton.setOnClickListener(this);
    hideBrowseButton = (Button)findViewById(R.id.lapTimerHideBrowseButton);
    hideBrowseButton.setOnClickListener(this);
    timeText = (TextView)findViewById(R.id.lapTimerTime);
    statusText = (TextView)findViewById(R.id.lapTimerStatus);
    
    // construct the lap-time list adapter
    lapAdapter = new LapListAdapter(getApplicationContext());
    
    // set up the lap list view with an adapter and make it scroll
    lapList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    lapList.setAdapter(lapAdapter);
    
    // handler that brings back the control interaction panel after a delay
    timerHandler = new LapTimerHandler(this);

    // Must run after every view and the adapter are assigned, since it touches all of them.
    resetLapTimer();
  }
  
  /** (non-Javadoc)
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    boolean success = super.onCreateOptionsMenu(menu);
    menu.add(Menu.NONE, MENU_SAVE_TRACK, Menu.NONE, R.string.menuLapTimerSaveTrack);
    menu.add(Menu.NONE, MENU_MANAGE_TRACKS, Menu.NONE, R.string.menuLapTimerManageTracks);
    return success;
  }

  /**
   * Handle changes in current device location. Keeps the local-to-GPS time offset up to date, sets the
   * start/end lines and times laps as the lines are crossed.
   * (non-Javadoc)
   * @see cwork.android.autologgerlite.gui.performancemeter.PerformanceActivity#onLocationChanged(android.location.Location)
   */
  @Override
  public void onLocationChanged(Location location) {
    // Fixes rejected by updateLocation are ignored entirely, including for lastLocation.
    if(super.updateLocation(location)) {

      long loopTimeStamp = System.currentTimeMillis();
      
      // update local-to-GPS time offset if needed
      if(fixCount <= 30) {
        // Running mean of GPS time minus local time over the first 31 fixes; after that it is
        // frozen. For example, an offset of 100 after one fix and a new sample of 200 gives (200 +
        // 100·1)/2 = 150. Long division truncates.
        timingOffset = (location.getTime() - loopTimeStamp + (timingOffset * fixCount)) / (fixCount + 1);
        fixCount++;
      }
      // if there is enough received data to perform lap timing
      if(lastLocation != null) {
        
        // process a pending 'start' click
        if(startPendingLocation == lastLocation) {
          // Keeps the press time no later than this fix, so it lies between the two fixes used for
          // interpolation.
          if(startTime > location.getTime()) {
            startTime = location.getTime();
            lastSplitTime = startTime;
          }
          startLine = RouteSegment.interpolate(startTime, startPendingLocation, location);
          // A zero time marks the start-line sample.
          TrackManager.getInstance().recordLap(0L, startLine.getLocation().getLatitude(), startLine.getLocation().getLongitude());
          startPendingLocation = null;
        }
        
        // process a pending 'end' click
        else if(endPendingLocation == lastLocation) {
          if(endTime > location.getTime()) {
            endTime = location.getTime();
          }
          endLine = RouteSegment.interpolate(endTime, endPendingLocation, location);
          // Both times are in GPS time; the lap runs from the last start-line crossing, or from
          // the start press on the first lap.
          long lapTime = endTime - lastSplitTime;
          lapAdapter.addLap(lapTime);
          TrackManager.getInstance().recordLap(lapTime, endLine.getLocation().getLatitude(), endLine.getLocation().getLongitude());
          timerState = TimerState.UNPAUSED;
          showTimerText(TimeFormatter.formatLapTime(0));
          statusText.setText(R.string.lapTimerStatusWaitingToCrossStartLine);
          endPendingLocation = null;
        }
        
        // otherwise, process typical lap timing events
        else if(timerState == TimerState.RUNNING || timerState == TimerState.UNPAUSED) {
              
          // if waiting to cross the start line, or running on a course without a finish line
          if(timerState == TimerState.UNPAUSED || (timerState == TimerState.RUNNING && endLine == null)) {

            // if the current location is within the range of the start line and the line is straddled
            if(startLine.isNearby(location, lastLocation)) {
                      
              // determine whether or not the vehicle crossed the line in the previous fix
              Crossing crossing = startLine.findCrossing(lastSplitTime, lastLocation, location);
              
              // if it did, start the timer (if we're unpaused) otherwise display a lap
              if(crossing != null) {
                // The crossing time becomes the reference for the next crossing search and for the
                // restarted stopwatch.
                lastSplitTime = crossing.getTimeMs();
                timerThread.setTiming(lastSplitTime, timingOffset);
                if(timerState == TimerState.UNPAUSED) {
                  timerState = TimerState.RUNNING;
                  statusText.setText(R.string.lapTimerStatusRunningControls);
                }
                else {
                  lapAdapter.addLap(crossing.getOffsetMs());
                  TrackManager.getInstance().recordLap(crossing.getOffsetMs(), startLine.getLocation().getLatitude(), startLine.getLocation().getLongitude());
                }
              }
            }
          }
    
          // otherwise, if running on a course with a finish line
          else if((timerState == TimerState.RUNNING && endLine != null)) {
                  
            // if the current location is within the range of the finish line and the line is straddled
            if(endLine.isNearby(location, lastLocation)) {
              
              // determine whether or not the vehicle crossed the line in the previous fix
              Crossing crossing = endLine.findCrossing(lastSplitTime, lastLocation, location);
              
              // if it did, display a lap and wait for the start line to be crossed again
              if(crossing != null) {
                // Reaching the finish line records the lap and waits for the start line again
                // before timing resumes.
                lapAdapter.addLap(crossing.getOffsetMs());
                TrackManager.getInstance().recordLap(crossing.getOffsetMs(), endLine.getLocation().getLatitude(), endLine.getLocation().getLongitude());
                timerState = TimerState.UNPAUSED;
                showTimerText(TimeFormatter.formatLapTime(0));
                statusText.setText(R.string.lapTimerStatusWaitingToCrossStartLine);
              }
            }
          }
        }
      }
      
      // store references to the fix that's just been completed
      lastLocation = location;
    }
  }
  
  /**
   * Handle menu option selection.
   * (non-Javadoc)
   * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean success = false;

    // handle 'save track' option
    if(item.getItemId() == MENU_SAVE_TRACK) {
      
      if(Flags.enabled) {
        if(!isFinishing()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.liteFeatureDisabled)
                   .setCancelable(true)
                   .setPositiveButton(R.string.liteFeatureDisabledOk, new ConfirmCancelListener());
            AlertDialog dialog = builder.create();
            dialog.show();
          }
        }
        
        else if(startLine == null) {
          if(!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder
            .setMessage(R.string.lapTimerSaveTrackNoTrackDefined)
            .setCancelable(true)
            .setPositiveButton(R.string.lapTimerSaveTrackNoTrackDefinedOk, new CloseDialogListener());
            AlertDialog dialog = builder.create();
            dialog.show();
          }
        }
        
        else {
          if(!isFinishing()) {
            trackNameDialog = new Dialog(this);
            trackNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            trackNameDialog.setContentView(R.layout.tracknamedialog);
            trackNameDialog.setCancelable(true);
            ((Button)trackNameDialog.findViewById(R.id.trackNameDialogValueOk)).setOnClickListener(new SaveTrackListener(this));
            ((Button)trackNameDialog.findViewById(R.id.trackNameDialogValueCancel)).setOnClickListener(new CancelButtonListener(this));
            trackNameDialog.show();
          }
        }
        
        // The item is reported as handled whichever dialog was shown.
        success = true;
    }
    
    // handle the 'list tracks' option
    else if(item.getItemId() == MENU_MANAGE_TRACKS) {
      if(Flags.enabled) {
        if(!isFinishing()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.liteFeatureDisabled)
                   .setCancelable(true)
                   .setPositiveButton(R.string.liteFeatureDisabledOk, new DiscardCancelListener());
            AlertDialog dialog = builder.create();
            dialog.show();
          }
        }
        else {
          Intent mainIntent = new Intent(this, TrackDefinitionsActivity.class);
          startActivity(mainIntent);
        }
        
        // Reported as handled even when only the notice was shown.
        success = true;
    }
      
    // let the parent handle any other option
    else {
      success = super.onOptionsItemSelected(item);
    }
    return success;
  }
}
