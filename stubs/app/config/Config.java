// Stands in for a camera presence source's configuration object.
package app.config;

public class Config {}
