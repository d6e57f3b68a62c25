/*
 * Final page subclass that holds one pay hint view, read and replaced through plain accessors.
 */
package com.tormelin.ereader.readerengine.page;

public final class ReadPagePayHintPage extends ReadPageBase
{
  /**
   * Null until set; being public, it can also be assigned without the setter.
   */
  public ReadPagePayHintView payHintView;

  public final ReadPagePayHintView getPayHintView()
  {
    return this.payHintView;
  }

  public final void setPayHintView(ReadPagePayHintView view)
  {
    this.payHintView = view;
  }
}
