/*
 * Sets only the tqybw project key; every ad-slot getter returns null.
 */
package app.adconfig;

public class TqybwAdConfig extends BaseAdConfig {
  @Override public String getWlbProjectName() {
    return "tqybw";
  }
}
