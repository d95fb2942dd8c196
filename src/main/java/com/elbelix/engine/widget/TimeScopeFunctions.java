/*
 * Answers script queries about the local time. It reads the current hour, hour of day, minute and
 * second from Calendar. It also tells whether now falls in a daily window given by begin and end
 * hour and minute.
 */
package com.elbelix.engine.widget;

import android.text.format.Time;

import java.util.Calendar;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptFunction;

public class TimeScopeFunctions implements ScriptFunction {
  private static final String IN_TIME_SCOPE_CMD = "isCurrentInTimeScope";
  private static final String HOUR_OF_DAY_CMD = "getCurrentTimeHourOfDay";
  /**
   * Calendar.HOUR is the 12-hour field, 0 to 11, unlike HOUR_OF_DAY's 0 to 23.
   */
  private static final String HOUR_CMD = "getCurrentTimeHour";
  private static final String MINUTE_CMD = "getCurrentTimeMinute";
  private static final String SECOND_CMD = "getCurrentTimeSecond";
  
  private static int hourOfDay() {
    Calendar c = Calendar.getInstance();
    return c.get(Calendar.HOUR_OF_DAY);
  }
  
  private static boolean isInTimeScope(int beginH, int beginM, int endH, int endM) {
    long now = System.currentTimeMillis();
    Time time = new Time();
    time.set(now);
    // start and end take today's date and the current seconds from now, then the given hour and
    // minute.
    Time start = new Time();
    start.set(now);
    start.hour = beginH;
    start.minute = beginM;
    Time end = new Time();
    end.set(now);
    end.hour = endH;
    end.minute = endM;
    if (start.before(end)) {
      // Window within one day: both ends count as inside.
      if (time.before(start) || time.after(end)) {
        return false;
      }
    } else {
      // The scope crosses midnight: it starts on the previous day
      long day = 60 * 60 * 24 * 1000L;
      // Example 22:00 to 06:00: at 03:00 now lies between yesterday 22:00 and today 06:00, so the
      // result is true. At 12:00 it is outside and before today's 22:00, so false. At 23:00 it is
      // past today's 22:00 and falls through to true. Equal begin and end also take this branch
      // and always give true.
      start.set(start.toMillis(true) - day);  
      boolean result = false;
      if (!time.before(start) && !time.after(end)) {
        result = true;
      }
      Time next = new Time();
      next.set(start.toMillis(true) + day);
      
      if (time.before(next)){
        return result;
      }
      
    }
    return true;

  }
  

  private static int currentHour(){
	  Calendar c = Calendar.getInstance();
	  return c.get(Calendar.HOUR);
  }
  
  private static int currentMinute(){
	  Calendar c = Calendar.getInstance();
	  return c.get(Calendar.MINUTE);
  }
  
  private static int currentSecond(){
	  Calendar c = Calendar.getInstance();
	  return c.get(Calendar.SECOND);
  }
  
  @Override
	public ParameterObject invoke(String name, ParameterObject... params) {
	  if (IN_TIME_SCOPE_CMD.equals(name)) {
		  // Hours and minutes arrive as floats and are truncated to int.
		  int beginH = (int)params[0].mFValue;
		  int beginM = (int)params[1].mFValue;
		  int endH = (int)params[2].mFValue;
		  int endM = (int)params[3].mFValue;
		  return new ParameterObject(isInTimeScope(beginH, beginM, endH, endM));
      }else if(HOUR_OF_DAY_CMD.equals(name)){
    	  return new ParameterObject(hourOfDay());
      }else if(HOUR_CMD.equals(name)){
        return new ParameterObject(currentHour());
      }else if(MINUTE_CMD.equals(name)){
		    return new ParameterObject(currentMinute());
      }else if(SECOND_CMD.equals(name)){
        return new ParameterObject(currentSecond());
      }
	  return null;
	}
}
