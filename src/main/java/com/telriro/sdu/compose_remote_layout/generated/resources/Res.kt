/*
 * Root object for resource accessors, with one nested object for each resource kind.
 */
package com.telriro.sdu.compose_remote_layout.generated.resources

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
public object Res {
  /**
   * These nested objects declare no members, so any accessors on them must come from extensions.
   */
  @StabilityInferred(parameters = 0)
  public object array

  @StabilityInferred(parameters = 0)
  public object drawable

  @StabilityInferred(parameters = 0)
  public object font

  @StabilityInferred(parameters = 0)
  public object plurals

  @StabilityInferred(parameters = 0)
  public object string
}
