package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion.chai;

import java.util.List;

import kotlin.text.Regex;

/**
 * Each chain word is a public field of the same type, so a chain reads as field accesses like
 * expect(x).to.be.ok. No field is assigned in this class, so each reads null until something sets
 * it.
 */
@SuppressWarnings("Duplicates")
public abstract class ChaiObjectBDD {


  /// Language Chains ///

  /*
  Part of the BDD interface requirements for should and expect.
  */

  public ChaiObjectBDD to;


  public ChaiObjectBDD be;


  public ChaiObjectBDD been;


  /**
   * is, has and does are Java keywords in no form here, but not, and, of and with are only legal
   * because Java reserves none of them.
   */
  public ChaiObjectBDD is;


  public ChaiObjectBDD that;


  public ChaiObjectBDD which;


  public ChaiObjectBDD and;


  public ChaiObjectBDD has;


  public ChaiObjectBDD have;


  public ChaiObjectBDD with;


  public ChaiObjectBDD at;


  public ChaiObjectBDD of;


  public ChaiObjectBDD same;


  public ChaiObjectBDD but;


  public ChaiObjectBDD does;


  public ChaiObjectBDD still;


  public ChaiObjectBDD also;


  /// .not() - negates any of assertions following in the chain. ///
  public ChaiObjectBDD not;


  /// Flags ///

  /*
  Part of the BDD interface requirements for should and expect.
  */


  /// .deep() - causes all .equal, .include, .members, .keys, and .property assertions that follow in the chain to use deep equality instead of strict (===) equality. ///
  public ChaiObjectBDD deep;


  /// .nested() - enables dot- and bracket-notation when using .property. If either a dot or bracket is in the property name, then that is used to separate the nested properties. Use \\ to escape the dots. ///
  public ChaiObjectBDD nested;


  /// .own() - causes all .property assertions that follow in the chain to ignore inherited properties. ///
  public ChaiObjectBDD own;


  /// .ordered() - causes all members assertions that follow in the chain to require that members be in the same order. ///
  public ChaiObjectBDD ordered;


  /// .any() - causes all .keys assertions that follow in the chain to only require that the target have at least one of the given keys. This is the opposite of .all. ///
  public ChaiObjectBDD any;


  /// .all() - causes all .keys assertions that follow in the chain to require that the target have all of the given keys. This is the opposite of .any. ///
  public ChaiObjectBDD all;

  /// Assertions ///

  /*
  Part of the BDD interface requirements for should and expect.
  */

  /// .ok - asserts that target is truthy ///
  public ChaiObjectBDD ok;


  /// .undefined - asserts that target is undefined ///
  public ChaiObjectBDD undefined;


  /// .NaN - asserts that target is NaN ///
  public ChaiObjectBDD NaN;


  /// .exist - asserts that target is neither null nor undefined  ///
  public ChaiObjectBDD exist;


  /// .empty - asserts that target's length is 0 For arrays and strings only: it checks the length property. For objects only: it gets the count of enumerable keys from the Object.keys() array.  ///
  public ChaiObjectBDD empty;


  /// .arguments - asserts that target is an arguments object type. ///
  public ChaiObjectBDD arguments;


  /// .equal - target should strictly (===) equal value. ///
  public ChaiObjectBDD equal;


  /**
   * Declared with no comment and never assigned here, like the other chain fields.
   */
  public ChaiObjectBDD itself;


  /*
  .above(value) should be greater than value.
  .least(value) should be greater than or equal to value.
  .below(value) should be less than value.
  .most(value) should be less than or equal to value.
  .within(start, finish) should be greater than or equal to start and less than or equal to finish.
  .property(name) target should have a property with the key name.
  .ownPropertyDescriptor(name) should have an own property with the key name.
  .lengthOf(value) target should have a length value.
  .match(regexp) target should match regular expression regexp.
  .string(string) target should contain string.
  .keys(keys) target should contain the given keys.
  .respondTo(method) target should have a method respondTo.
  .satisfy(matcher) target should satisfy matcher.
  .closeTo(expected, delta) target should be equal to expected, with a +/- range of delta.
  .members(set) target should have the same members as set.
  .oneOf(list) target should be equal to one of the members in list.
  .change(subject) should cause a change in target.
  .increase(subject) should increase subject.
  .decrease(subject) should decrease subject.
  */

  public ChaiObjectBDD fail(Object message) {
    return null;
  };
  /**
   * This overload takes the two compared values instead of a message and ignores both.
   */
  public ChaiObjectBDD fail(Object actual, Object expected) {
    return null;
  };
  public ChaiObjectBDD include(Object val) {
    return null;
  }
  ; //for arrays and objects
  /**
   * This method shares its name with the equal field. Java keeps fields and methods in separate
   * namespaces, so both compile.
   */
  public ChaiObjectBDD equal(Object val) {
    return null;
  }; // should === equal val
  public ChaiObjectBDD eql(Object object) {
    return null;
  }; // should deep equal val
  /**
   * Bounds take Number, so int, double and BigDecimal all fit. Nothing compares them here.
   */
  public ChaiObjectBDD above(Number n) {
    return null;
  };
  public ChaiObjectBDD least(Number n) {
    return null;
  };
  public ChaiObjectBDD below(Number n) {
    return null;
  };
  public ChaiObjectBDD most(Number n) {
    return null;
  };
  public ChaiObjectBDD within(Number start, Number finish) {
    return null;
  };
  public ChaiObjectBDD property(String name) {
    return null;
  };
  public ChaiObjectBDD ownPropertyDescriptor(String name) {
    return null;
  };
  public ChaiObjectBDD lengthOf(Number n) {
    return null;
  };
  /**
   * Takes a Kotlin Regex, not java.util.regex.Pattern, so callers need the Kotlin standard library
   * on the classpath.
   */
  public ChaiObjectBDD match(Regex re) {
    return null;
  };
  public ChaiObjectBDD string(String str) {
    return null;
  };
  /**
   * Object is used so that one key, an array or a collection can all be passed.
   */
  public ChaiObjectBDD keys(Object keys) {
    return null;
  };
  public ChaiObjectBDD respondTo(String method) {
    return null;
  };
  public ChaiObjectBDD satisfy(Object matcher) {
    return null;
  };
  public ChaiObjectBDD closeTo(Number expected, Number delta) {
    return null;
  };
  /**
   * Accepts a list of any element type. Order is not checked here even when ordered precedes it.
   */
  public ChaiObjectBDD members(List<?> set) {
    return null;
  };
  public ChaiObjectBDD oneOf(List<?> list) {
    return null;
  };
  public ChaiObjectBDD change(String subject) {
    return null;
  };
  public ChaiObjectBDD increase(Object subject) {
    return null;
  };
  public ChaiObjectBDD decrease(Object subject) {
    return null;
  };
  // amount of change expected by .change, .increase or .decrease
  public ChaiObjectBDD by(Number delta) {
    return null;
  };
  public ChaiObjectBDD extensible;
  public ChaiObjectBDD sealed;
  public ChaiObjectBDD frozen;
  public ChaiObjectBDD finite;

  /// Higher Order Chains ///
  /*
  .a(type) - asserts that type is a primitive operator of target.
  */
  public ChaiObjectBDD a(String type) {
    return null;
  };
  public ChaiObjectBDD an(String type) {
    return null;
  };
}
