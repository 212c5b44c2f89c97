/*
 * Declares a primary and a fallback endpoint that each subclass supplies.
 */
package app.envconfig;

public abstract class ServerConfig
{

	public abstract String getEndpoint();

	public abstract String getFallbackEndpoint();
}
