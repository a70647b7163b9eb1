/*
 * Stand-in for the printer's native library libSAM4SCommu.so and the printer behind it, which
 * cannot be had here. Instead of printing, it appends one line per command to a text file: the
 * file named by SAM4S_PRINTER_LOG, else sam4s-printer.log in the working directory. The printer's
 * status (1 online, 2 offline, ...) is 1 unless the file named by SAM4S_PRINTER_STATUS holds
 * another; a change is reported to the callback registered with SAM4S_OnPrinterError.
 *
 * Build: gcc -shared -fPIC -o /usr/lib/libSAM4SCommu.so stubs/native/SAM4SCommu.c
 */
#include <glob.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef void (*PrinterStatusCallback)(int status);

typedef struct {
	char type[64];
	char path[256];
	char modal[64];
	int status;
	int lastError;
	PrinterStatusCallback callback;
} Device;

static void logLine(const char *format, const char *a, const char *b, const char *c) {
	const char *name = getenv("SAM4S_PRINTER_LOG");
	FILE *log = fopen(name ? name : "sam4s-printer.log", "a");
	if (!log)
		return;
	fprintf(log, format, a, b, c);
	fputc('\n', log);
	fclose(log);
}

static int readStatus(void) {
	const char *name = getenv("SAM4S_PRINTER_STATUS");
	int status = 1;
	FILE *file = name ? fopen(name, "r") : NULL;
	if (file) {
		if (fscanf(file, "%d", &status) != 1)
			status = 1;
		fclose(file);
	}
	return status;
}

/* Reads the status again and reports a change. Returns 0 when the printer can print. */
static int checkDevice(Device *device) {
	int status;
	if (!device)
		return -1;
	status = readStatus();
	if (status != device->status) {
		device->status = status;
		if (device->callback)
			device->callback(status);
	}
	if (device->status == 2) {
		device->lastError = 2;
		return -1;
	}
	device->lastError = 0;
	return 0;
}

/* Copies the text between <tag> and </tag> of xml into value; returns 0 when the tag is absent. */
static int readTag(const char *xml, const char *tag, char *value, size_t size) {
	char open[32], close[32];
	const char *start, *end;
	snprintf(open, sizeof open, "<%s>", tag);
	snprintf(close, sizeof close, "</%s>", tag);
	start = strstr(xml, open);
	if (!start)
		return 0;
	start += strlen(open);
	end = strstr(start, close);
	if (!end || (size_t)(end - start) >= size)
		return 0;
	memcpy(value, start, end - start);
	value[end - start] = '\0';
	return 1;
}

static int listDevices(char *buffer, const char *pattern1, const char *pattern2) {
	const char *patterns[] = { pattern1, pattern2 };
	size_t used = 0;
	int count = 0, p;
	size_t i;
	buffer[0] = '\0';
	for (p = 0; p < 2; p++) {
		glob_t found;
		if (glob(patterns[p], 0, NULL, &found) != 0)
			continue;
		for (i = 0; i < found.gl_pathc; i++) {
			size_t length = strlen(found.gl_pathv[i]);
			if (used + length + 2 > 1024)
				break;
			memcpy(buffer + used, found.gl_pathv[i], length);
			used += length;
			buffer[used++] = '\n';
			buffer[used] = '\0';
			count++;
		}
		globfree(&found);
	}
	return count;
}

int GetAvailableSerialPorts(char *buffer) {
	return listDevices(buffer, "/dev/ttyS*", "/dev/ttyUSB*");
}

int GetAvailableParallelPorts(char *buffer) {
	return listDevices(buffer, "/dev/lp*", "/dev/parport*");
}

void *SAM4S_CreateDevicePointer(const char *info, int size) {
	Device *device = calloc(1, sizeof(Device));
	(void)size;
	if (!readTag(info, "type", device->type, sizeof device->type) || strcmp(device->type, "null") == 0) {
		free(device);
		return NULL;
	}
	readTag(info, "path", device->path, sizeof device->path);
	readTag(info, "modal", device->modal, sizeof device->modal);
	device->status = readStatus();
	logLine("OPEN %s %s %s", device->type, device->path, device->modal);
	return device;
}

void SAM4S_DestroyDevicePointer(void *device) {
	if (!device)
		return;
	logLine("CLOSE", "", "", "");
	free(device);
}

void SAM4S_DestroyHardwareDetector(void *detector) {
	(void)detector;
}

void SAM4S_OnPrinterError(void *device, PrinterStatusCallback callback) {
	if (device)
		((Device *)device)->callback = callback;
}

int SAM4S_GetPrinterStatus(void *device) {
	checkDevice(device);
	return device ? ((Device *)device)->status : -1;
}

int SAM4S_GetLastError(void *device) {
	return device ? ((Device *)device)->lastError : -1;
}

int SAM4S_WriteData(void *device, const char *data, int size) {
	char hex[2 * 256 + 1] = "";
	int i;
	if (checkDevice(device) != 0)
		return -1;
	for (i = 0; i < size && i < 256; i++)
		sprintf(hex + 2 * i, "%02x", (unsigned char)data[i]);
	logLine("WRITE %s", hex, "", "");
	return size;
}

int SAM4S_PrintText(void *device, const char *text, int size, int lineFeed) {
	(void)lineFeed;
	if (checkDevice(device) != 0)
		return -1;
	logLine("TEXT %s", text, "", "");
	return size;
}

int SAM4S_PrintBarcode(void *device, int type, const char *data, int size) {
	char number[16];
	if (checkDevice(device) != 0)
		return -1;
	snprintf(number, sizeof number, "%d", type);
	logLine("BARCODE %s %s", number, data, "");
	return size;
}

static int fileStartsWith(const char *fileName, const char *magic, size_t length) {
	unsigned char head[8] = { 0 };
	FILE *file = fopen(fileName, "rb");
	size_t read;
	if (!file)
		return 0;
	read = fread(head, 1, length, file);
	fclose(file);
	return read == length && memcmp(head, magic, length) == 0;
}

int SAM4S_PrintImage(void *device, const char *fileName) {
	if (checkDevice(device) != 0)
		return -1;
	if (!fileStartsWith(fileName, "BM", 2) && !fileStartsWith(fileName, "\x89PNG", 4)
			&& !fileStartsWith(fileName, "\xff\xd8\xff", 3) && !fileStartsWith(fileName, "GIF8", 4))
		return -1;
	logLine("IMAGE %s", fileName, "", "");
	return 0;
}

int SAM4S_IsBMPSupported(void *device, const char *fileName) {
	(void)device;
	return fileStartsWith(fileName, "BM", 2);
}

int SAM4S_CutPaper(void *device) {
	if (checkDevice(device) != 0)
		return -1;
	logLine("CUT", "", "", "");
	return 0;
}

int SAM4S_FeedAndCutPaper(void *device) {
	if (checkDevice(device) != 0)
		return -1;
	logLine("FEED CUT", "", "", "");
	return 0;
}

static int openDrawer(void *device, const char *drawer, int onTime, int offTime) {
	char on[16], off[16];
	if (checkDevice(device) != 0)
		return -1;
	snprintf(on, sizeof on, "%d", onTime);
	snprintf(off, sizeof off, "%d", offTime);
	logLine("DRAWER %s %s %s", drawer, on, off);
	return 0;
}

int SAM4S_OpenCashDrawerA(void *device, int onTime, int offTime) {
	return openDrawer(device, "1", onTime, offTime);
}

int SAM4S_OpenCashDrawerB(void *device, int onTime, int offTime) {
	return openDrawer(device, "2", onTime, offTime);
}
