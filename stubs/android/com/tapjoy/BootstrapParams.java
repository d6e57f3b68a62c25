// Stand-in for the Tapjoy SDK: the parameters of a bootstrap.
package com.tapjoy;

public class BootstrapParams {
}
