// Stand-in for the Avocarrot SDK's load result status (ad service, not rebuilt): only the no-fill case is reported.
package com.avocarrot.sdk.mediation;

public enum ResponseStatus {
    NO_FILL
}
