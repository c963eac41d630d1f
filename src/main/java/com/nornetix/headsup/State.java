/*
 * Holds a game snapshot as 22 strings that round-trip through one text line: toString joins them
 * with underscores and the String constructor splits them back by position. The order in
 * toString's array must match the constructor's indices, so a field added to one must be added to
 * the other at the same place. TRANSCRIPT is not part of the line and stays null after parsing.
 */
package com.nornetix.headsup;

public class State
{
  public String SB = null;
  public String BB = null;
  public String BANKROLL = null;
  public String ROUND = null;
  public String HAND_ID = null;
  public String P1STACK = null;
  public String P2STACK = null;
  public String POT = null;
  public String P1PAID = null;
  public String P2PAID = null;
  public String P1HAND = null;
  public String P2HAND = null;
  public String BOARD = null;
  public String CALL = null;
  public String RAISE = null;
  public String MINRAISE = null;
  public String RAISES = null;
  public String SHOWDOWN = null;
  public String BUTTON = null;
  public String LASTPLAYER = null;
  public String P1ACTION = null;
  public String P2ACTION = null;
  public String TRANSCRIPT = null;
  private String[] params;

  public State() {}

  /**
   * The line must split into at least 22 parts, and no field may contain an underscore, or later
   * fields shift to the wrong index.
   */
  public State(String line)
  {
    params = line.split("_");
    // toString writes a null field as "null": read it back as null
    for (int i = 0; i < params.length; i++) {
      if (params[i].equals("null")) params[i] = null;
    }
    this.SB = params[0];
    this.BB = params[1];
    this.BANKROLL = params[2];
    this.ROUND = params[3];
    this.HAND_ID = params[4];
    this.P1STACK = params[5];
    this.P2STACK = params[6];
    this.POT = params[7];
    this.P1PAID = params[8];
    this.P2PAID = params[9];
    this.P1HAND = params[10];
    this.P2HAND = params[11];
    this.BOARD = params[12];
    this.CALL = params[13];
    this.RAISE = params[14];
    this.MINRAISE = params[15];
    this.RAISES = params[16];
    this.SHOWDOWN = params[17];
    this.BUTTON = params[18];
    this.LASTPLAYER = params[19];
    this.P1ACTION = params[20];
    this.P2ACTION = params[21];
  }
  
  @Override
  public String toString()
  {
    params = new String[] { 
      SB, BB, BANKROLL, ROUND, HAND_ID, P1STACK, P2STACK, POT, 
      P1PAID, P2PAID, P1HAND, P2HAND, BOARD, CALL, RAISE, MINRAISE, RAISES, SHOWDOWN, BUTTON, LASTPLAYER, P1ACTION, P2ACTION };
	
    String result = "";
    for (int i = 0; i < params.length; i++) {
      // Every field, the last included, ends with an underscore; split drops the trailing empty
      // piece when reading back.
      result = result + params[i];
      result = result + "_";
    }
    return result;
  }
}
