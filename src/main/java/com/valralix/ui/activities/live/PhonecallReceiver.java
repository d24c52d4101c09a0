package com.valralix.ui.activities.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns system call-state and outgoing-call broadcasts into local broadcasts: RINGING,
 * OUT_GOING_CALL_START, INCOMING_CALL_ANSWER, MISS_CALL, INCOMING_CALL_END and OUT_GOING_CALL_END.
 */
public class PhonecallReceiver extends BroadcastReceiver {

  //The receiver will be recreated whenever android feels like it.  We need a static variable to remember data between instantiations
  private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
  /**
   * These are static like lastCallState, because each broadcast may arrive on a new receiver
   * instance.
   */
  private static boolean incomingCall;
  private static Date callStartDate;
  private static String phoneNumber;

  @Override
  public void onReceive( Context context, Intent intent){
    //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
    if ( intent.getExtras() == null ) return;

    if( intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL") ){
      phoneNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
    }
    else{
      String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
      String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
      // A state string that matches none of the three known states is treated as idle.
      int state = TelephonyManager.CALL_STATE_IDLE;
      if( stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE))
      {
        state = TelephonyManager.CALL_STATE_IDLE;
      }
      else if( stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
      {
        state = TelephonyManager.CALL_STATE_OFFHOOK;
      }
      else if( stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING))
      {
        state = TelephonyManager.CALL_STATE_RINGING;
      }

      onCallStateChanged( context, state, number);
    }
  }

  //Deliver new state when call state changes
  public void onCallStateChanged(Context context, int state, String number) {
    // A repeated broadcast of the current state is ignored, so each transition sends at most one
    // local broadcast.
    if( lastCallState == state ) return;

    switch( state ){
      case TelephonyManager.CALL_STATE_RINGING: {
        incomingCall = true;
        callStartDate = new Date();
        phoneNumber = number;
        Intent i = new Intent("RINGING");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
      } break;

      case TelephonyManager.CALL_STATE_OFFHOOK: {
        //Transition of ringing->offhook is the pickup of an incoming call
        if (lastCallState != TelephonyManager.CALL_STATE_RINGING) {
          // Off-hook reached from idle counts as the start of an outgoing call.
          incomingCall = false;
          callStartDate = new Date();

          Intent i = new Intent("OUT_GOING_CALL_START");
          LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        } else {
          incomingCall = true;
          callStartDate = new Date();

          Intent i = new Intent("INCOMING_CALL_ANSWER");
          LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
      } break;

      case TelephonyManager.CALL_STATE_IDLE: {
        //Went to idle-  this is the end of a call.  What type depends on previous state(s)
        if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
          //Ring but no pickup-  a miss
          Intent i = new Intent("MISS_CALL");
          LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        } else {
          // Idle after off-hook ends the call, and incomingCall picks which end event to send.
          if (incomingCall) {
            Intent i = new Intent("INCOMING_CALL_END");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
          }
          else {
            Intent i = new Intent("OUT_GOING_CALL_END");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
          }
        }
      } break;
    }
    // This is stored only after the switch, because every branch above compares against the
    // previous state.
    lastCallState = state;
  }
}
