package com.melsalio.dflivenesslibrary.result;

/**
 * Result screen of the action liveness feature.
 */
public class DFActionResultActivity extends ResultActivity {
}
