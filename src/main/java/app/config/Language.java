package app.config;

/** The market-information language: English, traditional Chinese, simplified Chinese. */
public enum Language {
    ENG,
    CHT,
    CHS
}
