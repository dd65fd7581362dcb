/*
 * Lists the handling modes passed to sua_call_controller.set_call_handle_mode, each carrying the
 * integer swigValue sent to tidyJNI, and maps integers back with swigToEnum. Declared without
 * arguments, the constants take 0 to 3 in order from the SwigNext counter.
 */
package cn.x8p.tidy;

public enum sua_call_handle_mode {
  other,
  manual,
  auto_accept,
  auto_reject;

  public final int swigValue() {
    return swigValue;
  }

  public static sua_call_handle_mode swigToEnum(int swigValue) {
    sua_call_handle_mode[] swigValues = sua_call_handle_mode.class.getEnumConstants();
    // Since values equal positions here, the array lookup finds the constant directly; values
    // outside 0 to 3 miss the loop too and throw IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (sua_call_handle_mode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + sua_call_handle_mode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private sua_call_handle_mode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private sua_call_handle_mode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private sua_call_handle_mode(sua_call_handle_mode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
