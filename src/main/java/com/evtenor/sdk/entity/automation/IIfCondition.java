/*
 * Empty marker interface that declares no methods or constants.
 */
package com.evtenor.sdk.entity.automation;

public interface IIfCondition {
}
