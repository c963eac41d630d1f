/*
 * Tracks one heads-up player's chips, the amount paid in the current hand, blind position, button
 * flag and a cached hand evaluation. Each betting action (blind, call, raise) deducts chips
 * through pay, adds the same amount to the shared pot kept in static PokerSimulator state and
 * writes a transcript line. Amounts pass through Helpers.format and are parsed back, so stored
 * values match the text shown. reset clears only per-hand state and leaves stack and name alone.
 * evaluateHandValue computes a value once and caches it in handValue until resetHandValue or reset
 * clears it.
 */
package com.nornetix.headsup;

import android.os.SystemClock;

import java.util.Iterator;

public class Player
{
  /**
   * Starting chips, assigned only by the constructor; reset does not restore it.
   */
  private static final int DEFAULT_STACK = 120;
  
  public double stack_size;
  /**
   * Total put in this hand; pay adds to it and fold compares it between the two players.
   */
  private double paid = 0.0;
  private String position;
  private Boolean on_the_button = false;
  /**
   * Cached evaluation; null means not yet evaluated for the current hand.
   */
  String[] handValue;
  Hand hand;
  private String type;
  private String name;
  
  public Player(String playerType, String playerName)
  {
    hand = new Hand();
    type = playerType;
    name = playerName;
    stack_size = DEFAULT_STACK;
  }
  
  public void reset()
  {
    paid = 0.0;
    on_the_button = false;
    hand = new Hand();
    resetHandValue();
  }
  
  public void resetHandValue()
  {
    handValue = null;
  }
  
  public void setStackSize(double size)
  {
    // Rounding through format and parse keeps the stored stack equal to its displayed text.
    stack_size = Double.parseDouble(Helpers.format(size));
  }
  
  public double getStackSize()
  {
    return Double.parseDouble(Helpers.format(stack_size));
  }
  
  /**
   * Deducts from the stack and adds to paid only; each caller adds the same amount to the pot
   * itself.
   */
  public void pay(double amount)
  {
    double _amount = Double.parseDouble(Helpers.format(amount));
    this.stack_size = (getStackSize() - _amount);
    this.paid += _amount;
  }
  
  public void set_on_the_button(Boolean on_the_button)
  {
    this.on_the_button = on_the_button;
  }
  
  public void set_position(String newPosition)
  {
    position = newPosition;
  }
  
  public Boolean is_on_bb()
  {
    return position == "BB";
  }
  
  public Boolean is_on_the_button()
  {
    return on_the_button;
  }
  
  public Boolean is_human()
  {
    return type.equals("HUMAN");
  }
  
  public void fold()
  {
    Player nextPlayer = PokerSimulator.getNextPlayer();
    
    // Part of the opponent's bet this player never matched, e.g. paid 2 against 6 gives (2 - 6) *
    // -1 = 4; with a pot of 8 the winner takes 4 and gets 4 back.
    double diff = (getPaidValue() - nextPlayer.getPaidValue()) * -1.0D;
    double _pot = PokerSimulator.getPotSize() - diff;
    if (nextPlayer == PokerSimulator.player1) {
      PokerSimulator.game.showToast("You win $" + Helpers.format(_pot), false);
    } else {
      PokerSimulator.game.showToast(nextPlayer.name + " wins $" + Helpers.format(_pot), false);
    }
    PokerSimulator.transcript(getName() + ": folds");
    
    // Refund comes before collecting the rest, and the pot is then zeroed so it cannot be paid
    // twice.
    nextPlayer.returnUncalledBet(diff);
    nextPlayer.collect(_pot);
    PokerSimulator.setPotSize(0.0D);
  }
  
  public void call(double callAmount)
  {
    // Calling resets the current raise to the big blind, as check does.
    PokerSimulator.setCurrentRaise(PokerSimulator.getBB());
    pay(callAmount);
    PokerSimulator.addToPot(callAmount);
    if (getStackSize() == 0.0D) {
      PokerSimulator.transcript(getName() + ": calls $" + Helpers.format(callAmount) + " and is all-in");
    } else {
      PokerSimulator.transcript(getName() + ": calls $" + Helpers.format(callAmount));
    }
  }
  
  public void check()
  {
    PokerSimulator.transcript(getName() + ": checks");
    PokerSimulator.setCurrentRaise(PokerSimulator.getBB());
  }
  
  public void raise(double callAmount, double raise)
  {
    // A raise larger than the stack changes nothing and only shows an error.
    if (callAmount + raise <= getStackSize())
    {
      pay(callAmount);
      PokerSimulator.addToPot(callAmount);
      
      // The raise counter moves between the call part and the raise part.
      PokerSimulator.addToRaises();
      
      pay(raise);
      PokerSimulator.addToPot(raise);
      
      PokerSimulator.setCurrentRaise(raise);
      // A zero call amount means nothing was owed, so the action is logged as a bet rather than a
      // raise.
      if (callAmount == 0.0D) {
        if (getStackSize() == 0.0D) {
          PokerSimulator.transcript(getName() + ": bets $" + Helpers.format(raise) + " and is all-in");
        } else {
          PokerSimulator.transcript(getName() + ": bets $" + Helpers.format(raise));
        }
      } else if (getStackSize() == 0.0D) {
        PokerSimulator.transcript(getName() + ": raises $" + Helpers.format(raise) + " and is all-in");
      } else {
        PokerSimulator.transcript(getName() + ": raises $" + Helpers.format(raise));
      }
    }
    else
    {
      PokerSimulator.showError();
    }
  }
  
  public double getPaidValue()
  {
    return Double.parseDouble(Helpers.format(paid));
  }
  
  public void setPaidValue(double value)
  {
    // Unlike pay, stores the value without rounding.
    paid = value;
  }
  
  public Hand getHand()
  {
    return hand;
  }
  
  public String getName()
  {
    return name;
  }
  
  public void putBlind(String blind)
  {
    Music.play(PokerSimulator.game, R.raw.bet2);
    double b;
    String blind_str;
    if (blind.equals("SB"))
    {
      set_position("SB");
      b = PokerSimulator.getSB();
      blind_str = "small blind ";
    }
    else
    {
      set_position("BB");
      b = PokerSimulator.getBB();
      blind_str = "big blind ";
    }
    // A short stack posts what it has, e.g. big blind 10 with stack 6 posts 6 and leaves the stack
    // at 0.
    if (b > getStackSize()) {
      b = getStackSize();
    }
    pay(b);
    PokerSimulator.transcript(getName() + ": posts " + blind_str + " $" + Helpers.format(b));
    PokerSimulator.addToPot(b);
    PokerSimulator.game.showAction(this, "Blind $" + Helpers.format(b));
    PokerSimulator.setLastPlayer(this);
  }
  
  public void resetHand()
  {
    hand = new Hand();
  }
  
  public void returnUncalledBet(double diff)
  {
    double _diff = Double.parseDouble(Helpers.format(diff));
    // A zero or negative difference leaves the stack and transcript unchanged.
    if (_diff > 0.0D)
    {
      stack_size = (getStackSize() + _diff);
      PokerSimulator.transcript("Uncalled bet ($" + Helpers.format(_diff) + ") returned to " + getName());
    }
  }
  
  public void collect(double pot)
  {
    double _pot = Double.parseDouble(Helpers.format(pot));
    
    stack_size = (getStackSize() + _pot);
    PokerSimulator.transcript(getName() + " collected $" + Helpers.format(_pot) + " from pot");
  }
  
  public double getPreflopHandStrength()
  {
    double res = 0.0D;
    // The hand gives two group strings; the first table row matching either wins, and its second
    // column is read as a percentage, e.g. "65" becomes 0.65; with no match the result is 0.0.
    String[] _handString = getHand().toGroupString();
    Iterator<String[]> iterator = PokerSimulator.preflopValues.iterator();
    while (iterator.hasNext())
    {
      String[] row = iterator.next();
      if ((row[0].equals(_handString[0])) || (row[0].equals(_handString[1])))
      {
        res = Double.parseDouble(row[1]) / 100.0D;
        break;
      }
    }
    return res;
  }
  
  public String[] evaluateHandValue(Hand board, int[][] ranks, boolean potential)
  {
    if (getHandValue() == null) {
      if (PokerSimulator.getRound() < PokerSimulator.FLOP)
      {
        String strength = Double.toString(getPreflopHandStrength());
        if (this == PokerSimulator.player2) {
          int sleep = Helpers.randomInt(500, 2500);
          SystemClock.sleep(sleep);
        }
        // Before the flop the strength fills the first and fourth slots with "0" between, matching
        // the array shape of the later evaluation.
        setHandValue(new String[] { strength, "0", "0", strength });
      }
      else
      {
        // After the flop the evaluator's underscore-joined result is split into the array.
        setHandValue(HandEvaluator.evaluate(getHand(), board, ranks, potential).split("_"));
      }
    } else if (this == PokerSimulator.player2)
    {
      int sleep = Helpers.randomInt(500, 2500);
      SystemClock.sleep(sleep);
    }
    return handValue;
  }
  
  public String[] getHandValue()
  {
    return handValue;
  }
  
  public void setHandValue(String[] value)
  {
    handValue = value;
  }
  
  /**
   * Does nothing here; evaluation arrays passed in are ignored.
   */
  public void doAction(String[] evaluation) {}
  
  public void setName(String newName)
  {
    name = newName;
  }
  
  public String getType()
  {
    return type;
  }
}
