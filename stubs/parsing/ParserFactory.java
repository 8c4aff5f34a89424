// Stands in for Media3 SubtitleParser.Factory.
package parsing;

public interface ParserFactory {
}
