// Stands in for Media3 DefaultSubtitleParserFactory (its DEFAULT / UNSUPPORTED instance).
package subtitle;

public final class SubtitleParserFactory implements parsing.ParserFactory {
    public static final parsing.ParserFactory DEFAULT = new SubtitleParserFactory();
}
