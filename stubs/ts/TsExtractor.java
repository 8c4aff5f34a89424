// Stands in for Media3 TsExtractor (plain stand-in: keeps its settings; no extraction is run by its caller).
package ts;

public final class TsExtractor implements extractor.Extractor {
    public final int mode;
    public final int flags;
    public final parsing.ParserFactory parserFactory;
    public final util.TimestampAdjuster timestampAdjuster;
    public final payload.PayloadReaderFactory payloadReaderFactory;
    public TsExtractor(int mode, int flags, parsing.ParserFactory parserFactory, util.TimestampAdjuster timestampAdjuster, payload.PayloadReaderFactory payloadReaderFactory) {
        this.mode = mode;
        this.flags = flags;
        this.parserFactory = parserFactory;
        this.timestampAdjuster = timestampAdjuster;
        this.payloadReaderFactory = payloadReaderFactory;
    }
}
