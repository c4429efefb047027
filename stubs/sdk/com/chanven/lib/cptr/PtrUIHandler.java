// Stand-in for the chanven pull-to-refresh library (no registry serves it): the type of a refresh header the
// frame is handed (nothing here observes a refresh through it).
package com.chanven.lib.cptr;

public interface PtrUIHandler {
}
